/*
 * Runs a seven-page onboarding slider on the sliding-tutorial library and, once it is done,
 * records that it has been seen. provideTutorialOptions hands the library's builder the page
 * colors, the page count, the page provider and the skip listener. The provider maps each position
 * from 0 to 6 to a layout and a sliding animation of the ivSoftware image. onCreate fills the
 * color array and registers the fragment for its own page events. The skip button and the
 * library's empty-fragment position both lead to updateFirstTime, which stores the flag in Paper
 * and closes the host activity.
 */
package pe.gardano.printerserverapp.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.cleveroad.slidingtutorial.Direction;
import com.cleveroad.slidingtutorial.OnTutorialPageChangeListener;
import com.cleveroad.slidingtutorial.PageOptions;
import com.cleveroad.slidingtutorial.TransformItem;
import com.cleveroad.slidingtutorial.TutorialOptions;
import com.cleveroad.slidingtutorial.TutorialPageOptionsProvider;
import com.cleveroad.slidingtutorial.TutorialSupportFragment;

import io.paperdb.Paper;
import pe.gardano.printerserverapp.R;

public class CustomTutorialSupportFragment extends TutorialSupportFragment implements OnTutorialPageChangeListener {

    private static final String TAG = "CustomTutorialSFragment";
    /**
     * Must agree with the provider's switch (positions 0 to 6) and with the seven entries of
     * pagesColors; a count of 8 would ask for position 7, reach the default branch and throw.
     */
    private static final int TOTAL_PAGES = 7;

    /**
     * One color per page, indexed like the positions; it stays null until onCreate fills it.
     */
    private int[] pagesColors;


    /**
     * Skipping ends the tutorial at once, the same way as reaching the empty page in
     * onPageChanged.
     */
    private final View.OnClickListener mOnSkipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            updateFirstTime();
        }
    };

    /**
     * The library calls this for each position and gets back the page layout plus the views to
     * move while the page slides.
     */
    private final TutorialPageOptionsProvider mTutorialPageOptionsProvider = new TutorialPageOptionsProvider() {
        @Override
        public
        @NonNull
        PageOptions provide(int position) {
            Direction rightToLeft = Direction.RIGHT_TO_LEFT;
            Direction leftToRight = Direction.LEFT_TO_RIGHT;
            int layoutResId;
            TransformItem[] transformItems;

            Log.d("TAG", "position : " + position);

            switch (position) {
                case 0:
                    // Page 0 moves the image left to right; every later page uses right to left,
                    // all with the same 0.2f factor.
                    layoutResId = R.layout.tutorial_page_1;
                    transformItems = new TransformItem[]{
                            TransformItem.create(R.id.ivSoftware, leftToRight, 0.2f),
                    };
                    break;
                case 1:
                    layoutResId = R.layout.tutorial_page_2;
                    transformItems = new TransformItem[]{
                            TransformItem.create(R.id.ivSoftware, rightToLeft, 0.2f),
                    };
                    break;
                case 2:
                    layoutResId = R.layout.tutorial_page_3;
                    transformItems = new TransformItem[]{
                            TransformItem.create(R.id.ivSoftware, rightToLeft, 0.2f),
                    };
                    break;
                case 3:
                    layoutResId = R.layout.tutorial_page_4;
                    transformItems = new TransformItem[]{
                            TransformItem.create(R.id.ivSoftware, rightToLeft, 0.2f),
                    };
                    break;
                case 4:
                    layoutResId = R.layout.tutorial_page_5;
                    transformItems = new TransformItem[]{
                            TransformItem.create(R.id.ivSoftware, rightToLeft, 0.2f),
                    };
                    break;
                case 5:
                    layoutResId = R.layout.tutorial_page_6;
                    transformItems = new TransformItem[]{
                            TransformItem.create(R.id.ivSoftware, rightToLeft, 0.2f),
                    };
                    break;
                case 6:
                    layoutResId = R.layout.tutorial_page_7;
                    transformItems = new TransformItem[]{
                            TransformItem.create(R.id.ivSoftware, rightToLeft, 0.2f),
                    };
                    break;
                default:
                    // A position outside 0..6 throws here, so TOTAL_PAGES must not grow unless a
                    // case is added.
                    throw new IllegalArgumentException("Unknown position: " + position);
            }

            return PageOptions.create(layoutResId, position, transformItems);
        }
    };

    @Override
    public TutorialOptions provideTutorialOptions() {
        TutorialOptions.Builder builder = newTutorialOptionsBuilder(getContext());
        builder.setUseAutoRemoveTutorialFragment(true);
        // With infinite scroll off, the pages run once from 0 to 6 instead of wrapping back to the
        // first.
        builder.setUseInfiniteScroll(false);
        builder.setPagesColors(pagesColors);
        builder.setPagesCount(TOTAL_PAGES);
        builder.setTutorialPageProvider(mTutorialPageOptionsProvider);
        builder.setOnSkipClickListener(mOnSkipClickListener);
        return builder.build();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_tutorial;
    }


    /**
     * Writes false under "first_time" in Paper's default book, then finishes the host activity;
     * the fragment must be attached, because getActivity() is dereferenced.
     */
    public void updateFirstTime() {
        Paper.book().write("first_time", false);
        getActivity().finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the array only when it is absent, so an existing array is kept; its seven holo
        // colors line up with positions 0 to 6.
        if (pagesColors == null) {
            pagesColors = new int[]{
                    ContextCompat.getColor(getContext(), android.R.color.holo_orange_dark), ContextCompat.getColor(getContext(), android.R.color.holo_green_dark),
                    ContextCompat.getColor(getContext(), android.R.color.holo_blue_dark), ContextCompat.getColor(getContext(), android.R.color.holo_green_light),
                    ContextCompat.getColor(getContext(), android.R.color.holo_purple), ContextCompat.getColor(getContext(), android.R.color.holo_red_light),
                    ContextCompat.getColor(getContext(), android.R.color.holo_blue_light)
            };
        }
        // Without this registration onPageChanged is never called, and reaching the empty page
        // would not close the tutorial.
        addOnTutorialPageChangeListener(this);
    }


    @Override
    public void onPageChanged(int position) {
        Log.i(TAG, "onPageChanged: position = " + position);
        // Reaching the library's empty-fragment position counts as finishing the tutorial, just
        // like pressing skip.
        if (position == EMPTY_FRAGMENT_POSITION) {
            Log.i(TAG, "onPageChanged: Empty fragment is visible");
            updateFirstTime();
        }
    }
}
