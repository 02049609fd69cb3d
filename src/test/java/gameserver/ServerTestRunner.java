/*
 * Subclasses Robolectric's test runner and changes one thing. For each test method, it copies the
 * class-loader configuration that Robolectric would build and marks four package prefixes as not
 * acquired. The sandbox loader then hands those classes to its parent loader instead of
 * instrumenting them.
 */
package gameserver;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs a Robolectric test with the game server stand-in ({@link GameServer}) outside Robolectric's sandbox.
 * The sandbox's class loader instruments the classes it loads and fakes their clocks, which breaks netty; this
 * runner leaves the stand-in, netty, netty-socketio and Jackson to the ordinary class loader. A test that starts
 * a GameServer runs with {@code @RunWith(ServerTestRunner.class)}.
 */
public class ServerTestRunner extends RobolectricTestRunner {

    public ServerTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starting from the superclass's result keeps every setting Robolectric made, and only
        // adds these exclusions.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("gameserver.")
                .doNotAcquirePackage("io.netty.")
                .doNotAcquirePackage("com.corundumstudio.")
                .doNotAcquirePackage("com.fasterxml.")
                .build();
    }
}
