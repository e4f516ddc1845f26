/*
 * Answers every GL20 and GL10 call through one dynamic proxy, picking each reply from the method's
 * name and return type.
 */
package phone;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the phone's GPU: a GL20 (and GL10) that hands out object handles, reports shaders
 * compiled and linked with no active attributes or uniforms, and draws nothing.
 */
final class StandInGL implements InvocationHandler {
    private int handles;

    static Object create() {
        return Proxy.newProxyInstance(StandInGL.class.getClassLoader(), new Class<?>[] { GL20.class, GL10.class },
                new StandInGL());
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        Class<?> type = method.getReturnType();
        if (name.equals("hashCode")) return System.identityHashCode(proxy);
        if (name.equals("equals")) return proxy == args[0];
        if (name.equals("toString")) return "StandInGL";
        if (name.startsWith("glGen") || name.startsWith("glCreate")) {
            if (type == int.class) return ++handles;
            IntBuffer buffer = (IntBuffer) args[1];
            for (int i = 0; i < (int) args[0]; i++) buffer.put(buffer.position() + i, ++handles);
            return null;
        }
        if (name.startsWith("glGet") && name.endsWith("iv") && args[args.length - 1] instanceof IntBuffer) {
            int pname = (int) args[args.length - 2];
            // Any other pname reads back 1 here, unlike real OpenGL ES, which reports the actual
            // state.
            boolean none = pname == GL20.GL_ACTIVE_ATTRIBUTES || pname == GL20.GL_ACTIVE_UNIFORMS;
            ((IntBuffer) args[args.length - 1]).put(0, none ? 0 : 1);
            return null;
        }
        if (name.equals("glGetString")) return "OpenGL ES 2.0 stand-in";
        if (name.endsWith("InfoLog")) return "";
        if (name.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        if (type == boolean.class) return false;
        return null;
    }
}
