package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the device's EGL entry point, which the host (Robolectric) loads outside its
 * sandbox and has no native driver for: asking for EGL fails as on a device without a GPU, so the
 * app takes its own fallback for the maximum texture size.
 */
public abstract class EGLContext {
    public static EGL getEGL() {
        // The platform's getEGL returns the EGL object; this one always throws.
        throw new UnsupportedOperationException("no EGL driver in this host");
    }

    public abstract GL getGL();
}
