import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.midlet.MIDlet;

import java.lang.reflect.InvocationTargetException;

import org.junit.Before;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.Statement;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.Injected;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.classloader.MIDletClassLoaderConfig;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.app.util.MIDletThread;
import org.microemu.app.util.MIDletTimer;
import org.microemu.app.util.MIDletTimerTask;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test runner that runs a test class the way MicroEmulator runs the MIDlet: the MIDP device is set
 * up headless (in-memory RecordStore), and the test class with the game classes it uses is loaded
 * through MicroEmulator's instrumenting MIDletClassLoader, so resource reads (SceneMap's
 * "".getClass() included) go to the MIDlet's resources. Use with @RunWith(Emu.class); only @Test
 * and @Before methods (no arguments) are supported, and game statics persist between test classes.
 */
public class Emu extends BlockJUnit4ClassRunner {
    /**
     * Built once per JVM and shared by every runner, so game statics and the in-memory RecordStore
     * carry over from one test class to the next.
     */
    private static ClassLoader loader;

    private final Class<?> loaded;

    public Emu(Class<?> testClass) throws Exception {
        super(testClass);
        loaded = load(testClass);
    }

    /**
     * Synchronized so that runners constructed concurrently still boot the emulator only once.
     */
    private static synchronized Class<?> load(Class<?> testClass) throws Exception {
        if (loader == null) {
            boot();
        }
        // The class comes back through the MIDlet loader, so it is a different Class object from
        // testClass and sees the instrumented game classes.
        return loader.loadClass(testClass.getName());
    }

    // The instrumented copy of the test class loses its annotations, so JUnit reads them from the
    // original class and every call goes to the method of the same name on the loaded copy.
    protected Object createTest() throws Exception {
        // The test class needs a public no-argument constructor, because the loaded copy is built
        // with it.
        return loaded.getConstructor().newInstance();
    }

    private static Statement call(final FrameworkMethod method, final Object target, final Statement next) {
        return new Statement() {
            public void evaluate() throws Throwable {
                try {
                    // The method is looked up by name with no parameters, so overloaded or
                    // parameterised test methods cannot be told apart.
                    target.getClass().getMethod(method.getName()).invoke(target);
                } catch (InvocationTargetException e) {
                    // Unwrapping lets JUnit report the assertion error itself rather than the
                    // reflection wrapper.
                    throw e.getCause();
                }
                // The next statement runs only if this method returned normally, so a failing
                // @Before skips the test.
                if (next != null) {
                    next.evaluate();
                }
            }
        };
    }

    protected Statement methodInvoker(FrameworkMethod method, Object test) {
        // A null next makes the test method the innermost statement.
        return call(method, test, null);
    }

    protected Statement withBefores(FrameworkMethod method, Object target, Statement statement) {
        List<FrameworkMethod> befores = getTestClass().getAnnotatedMethods(Before.class);
        // The list is wrapped from its end, so the first @Before in the list runs first.
        for (int i = befores.size() - 1; i >= 0; i--) {
            statement = call(befores.get(i), target, statement);
        }
        return statement;
    }

    private static void boot() throws Exception {
        // This is set before any AWT class is touched, so nothing tries to open a window.
        System.setProperty("java.awt.headless", "true");
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent display = new NoUiDisplayComponent();
            private final InputMethod input = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return display; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fonts; }
            // The loader is read at call time. It is assigned before the first resource is asked
            // for.
            public InputStream getResourceAsStream(String name) { return loader.getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        Common common = new Common(context);
        List<String> params = new ArrayList<String>();
        // With an in-memory RecordStore, a save lasts only as long as the JVM and is shared by
        // every test in it.
        params.add("--rms");
        params.add("memory");
        common.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        // This must be set before the loader is created to take effect on the classes it loads.
        MIDletClassLoader.instrumentMIDletClasses = true;
        MIDletClassLoader midletLoader = new MIDletClassLoader(Emu.class.getClassLoader());
        // "delegating": what the MIDlet's own class path lacks (JUnit) comes from the test's.
        MIDletClassLoaderConfig config = new MIDletClassLoaderConfig();
        config.setDelegationType("delegating");
        midletLoader.configure(config, true);
        // These four classes are left unpreprocessed.
        midletLoader.disableClassPreporcessing(Injected.class);
        midletLoader.disableClassPreporcessing(MIDletThread.class);
        midletLoader.disableClassPreporcessing(MIDletTimer.class);
        midletLoader.disableClassPreporcessing(MIDletTimerTask.class);
        // The game classes and the tests both come from this loader. The paths are relative to the
        // working directory.
        midletLoader.addURL(new File("target/classes").toURI().toURL());
        midletLoader.addURL(new File("target/test-classes").toURI().toURL());
        // Resource reads made by instrumented game code go through this loader.
        MIDletResourceLoader.classLoader = midletLoader;
        loader = midletLoader;
        // MIDP reads images through the current MIDlet's class, as the host's MIDlet does.
        MIDletBridge.setThreadMIDletContext(new MIDletContext());
        // Host is created through the MIDlet loader, after the context is set, so it becomes that
        // context's MIDlet.
        loader.loadClass(Host.class.getName()).getConstructor().newInstance();
    }

    /** The current MIDlet while tests run; it starts nothing. */
    public static class Host extends MIDlet {
        protected void startApp() {
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }
}
