/*
 * Calls MotionEvent's getX(int), getY(int) and getPointerCount through reflection. initMethods
 * looks the methods up once and caches them in static fields; until it succeeds, every getter
 * returns 0.
 */
package app.misc;

import android.view.MotionEvent;

import com.torbedor.iReader.tools.LOG;

import java.lang.reflect.Method;

public class MotionEventReflect {
    public static Method getXMethod;
    public static Method getYMethod;
    public static Method getPointerCountMethod;

    /**
     * Returns true at once when getX is already cached; logs and returns false if the class or a
     * method is not found.
     */
    public static boolean initMethods () {
        if (getXMethod != null) {
            return true;
        }
        Class[] paramTypes = new Class[]{int.class};
        try {
            Class classType = Class.forName("android.view.MotionEvent");
            getXMethod = classType.getMethod("getX", paramTypes);
            getYMethod = classType.getMethod("getY", paramTypes);
            getPointerCountMethod = classType.getMethod("getPointerCount");

            return true;

        } catch (ClassNotFoundException e) {
            LOG.e(e);
        } catch (NoSuchMethodException e1) {
            LOG.e(e1);
        }
        return false;

    }
    /**
     * The boxed Integer from invoke is unboxed; a missing cached method or any invoke error gives
     * 0.
     */
    public static int  getPointerCount(MotionEvent event) {
        if(getPointerCountMethod == null) {
            return  0;
        }
        try {
            return (Integer) getPointerCountMethod.invoke(event);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * pointerIndex is passed as the int argument of getX(int). A failure returns 0, the same as a
     * real zero coordinate.
     */
    public static float getX(MotionEvent event, int pointerIndex) {
        if (getXMethod == null) {
            return 0;
        }
        try {
            return (float)getXMethod.invoke(event, pointerIndex);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Works like getX with getY(int); a failure also reads as the coordinate 0.
     */
    public static float getY(MotionEvent event, int pointerIndex) {
        if (getYMethod == null) {
            return 0;
        }
        try {
            return (float)getYMethod.invoke(event, pointerIndex);
        } catch (Exception e) {
            return 0;
        }
    }
}
