/*
 * Holds a lazily created, process-wide SDK singleton. Its concrete class is loaded with
 * DexClassLoader from the APK of another installed package. getInstance finds the running
 * Application through reflection on android.app.ActivityThread, while init(Context) uses a context
 * the caller passes in. Both paths create the instance only while holding mInstLock and only when
 * none exists yet.
 */
package com.fenrelor.device;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.lang.reflect.InvocationTargetException;

public abstract class SDK {
	private static final String SDK_IMPL_CLASS = "com.fenrelor.device.SdkImpl";
	private static final String TAG = "FenrelorSDK";
	private static final String POSIN_INST_PKG = "com.posin.device";
	private static SDK mInstance;
	private static Object mInstLock = new Object();
	
	/**
	 * The method is synchronized on the class, but init(Context) only locks mInstLock. mInstLock
	 * is therefore the lock shared by both creation paths.
	 */
	public static synchronized SDK getInstance() throws PackageManager.NameNotFoundException, 
			ClassNotFoundException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		synchronized (mInstLock) {
			if (mInstance == null) {
				init();
			}
			return mInstance;
		}
	}
	
	private static void init() throws PackageManager.NameNotFoundException, ClassNotFoundException,
				IllegalAccessException, InstantiationException, 
				NoSuchMethodException, InvocationTargetException {
		// Callers already hold mInstLock, so this check only returns early when an instance was
		// already set.
		if (mInstance != null) {
			return;
		}
		Log.d(TAG, "init()");
		Class<?> activityThreadClass =  Class.forName("android.app.ActivityThread");
		// currentApplication is a static method, so it is invoked with a null receiver and no
		// arguments.
		Application app = (Application) activityThreadClass.getMethod("currentApplication").invoke(null, (Object[])null);
		Context ctx = app.getApplicationContext();
		String odex = ctx.getApplicationInfo().dataDir;
		// Throws NameNotFoundException if the package is not installed. CONTEXT_INCLUDE_CODE is
		// needed so the package's code can be loaded.
		Context instCtx = ctx.createPackageContext(POSIN_INST_PKG, Context.CONTEXT_INCLUDE_CODE);
		ApplicationInfo ai = instCtx.getApplicationInfo();
		// The app's own data directory serves as the optimized-dex output directory. SDK's own
		// loader is the parent, so the loaded class resolves SDK from this app and the cast below
		// succeeds.
		DexClassLoader loader = new DexClassLoader(ai.sourceDir, odex, null, SDK.class.getClassLoader());
		// Class.newInstance requires the implementation class to have an accessible no-argument
		// constructor.
		mInstance = (SDK) loader.loadClass(SDK_IMPL_CLASS).newInstance();
	}
	
	/**
	 * Avoids the ActivityThread reflection by taking the context from the caller. For that reason
	 * it declares fewer exceptions than getInstance.
	 */
	public static void init(Context ctx) throws PackageManager.NameNotFoundException, 
			ClassNotFoundException, IllegalAccessException, InstantiationException {
		synchronized (mInstLock) {
			if (mInstance != null) {
				return;
			}
			Log.d(TAG, "init()");
			String odex = ctx.getApplicationInfo().dataDir;
			Context instCtx = ctx.createPackageContext(POSIN_INST_PKG, Context.CONTEXT_INCLUDE_CODE);
			ApplicationInfo ai = instCtx.getApplicationInfo();
			DexClassLoader loader = new DexClassLoader(ai.sourceDir, odex, null, SDK.class.getClassLoader());
			mInstance = (SDK) loader.loadClass(SDK_IMPL_CLASS).newInstance();
		}
	}
	
	public abstract void powerOff();
	public abstract Object newInstance(String name);
}
