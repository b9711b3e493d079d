/*
 * Contract for views that can show and hide a loading state.
 */
package pe.gardano.printerserverapp.ui.base;

public interface BaseView {

    void showLoading();

    void hideLoading();


}
