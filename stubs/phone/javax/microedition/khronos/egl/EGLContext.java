package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

/**
 * Stand-in for the phone's EGL entry point (android-all's holds a native EGL that the JVM can't
 * load). getEGL gives an EGL10 whose calls all succeed and whose eglChooseConfig reports one config.
 */
public abstract class EGLContext {
    private static final EGLConfig CONFIG = new EGLConfig() { };
    private static final EGLDisplay DISPLAY = new EGLDisplay() { };
    private static final EGLSurface SURFACE = new EGLSurface() { };
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[] { EGL10.class }, (proxy, method, args) -> {
                Class<?> type = method.getReturnType();
                if (method.getName().equals("eglChooseConfig")) {
                    EGLConfig[] configs = (EGLConfig[]) args[2];
                    if (configs != null && configs.length > 0) configs[0] = CONFIG;
                    ((int[]) args[4])[0] = 1;
                }
                if (method.getName().equals("eglGetError")) return EGL10.EGL_SUCCESS;
                if (type == boolean.class) return true;
                if (type == int.class) return 0;
                if (type == EGLDisplay.class) return DISPLAY;
                if (type == EGLSurface.class) return SURFACE;
                if (type == EGLContext.class) return new com.google.android.gles_jni.EGLContextImpl(1);
                if (type == Object.class) return null;
                return null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract javax.microedition.khronos.opengles.GL getGL();
}
