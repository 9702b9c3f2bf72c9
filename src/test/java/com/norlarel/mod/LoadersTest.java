package com.norlarel.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.function.Consumer;

import host.Host;
import org.junit.Test;

/** Jobs 1 - 6: each loader mode through the stand-in host; then the listener routes that no mode takes. */
public class LoadersTest {

    /** Unlimited with demand 0, uses untouched. */
    private static final String MODERN = ".*before uses (\\d+), limit \\d+, demand \\d+, after uses \\1, limit 2147483647, demand 0";
    private static final String LEGACY = ".*before uses (\\d+), limit \\d+, after uses \\1, limit 1000000";

    /** Runs {@code mode} and checks that each of its {@code offers} offers ends as {@code after} says. */
    private static List<String> run(String mode, String after, int offers) throws Exception {
        List<String> report = Host.run(mode);
        assertEquals(report.toString(), offers, count(report, ".* offer \\d+: .*"));
        assertEquals(report.toString(), offers, count(report, after));
        return report;
    }

    private static int count(List<String> lines, String regex) {
        int n = 0;
        for (String line : lines) {
            n += line.matches(regex) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void fabric() throws Exception {
        assertEquals(3, count(run("fabric", MODERN, 6), "UseEntityCallback answered PASS"));
    }

    @Test
    public void fabricLegacy() throws Exception {
        run("fabric-legacy", LEGACY, 2);
    }

    @Test
    public void forge() throws Exception {
        run("forge", MODERN, 6);
    }

    @Test
    public void forgeLegacy() throws Exception {
        run("forge-legacy", LEGACY, 2);
    }

    @Test
    public void forge18() throws Exception {
        run("forge-1.8", LEGACY, 2);
    }

    @Test
    public void neoforge() throws Exception {
        run("neoforge", MODERN, 6);
    }

    public static class NoBusEvent {
    }

    public enum Priority { HIGH, NORMAL }

    public static class FourArgumentBus {
        Object[] added;

        public void addListener(Priority priority, boolean receiveCanceled, Class<?> type, Consumer<Object> listener) {
            added = new Object[] {priority, receiveCanceled, type, listener};
        }
    }

    public static class FourArgumentOwner {
        public static final FourArgumentBus EVENT_BUS = new FourArgumentBus();
    }

    public static class NoListenerOwner {
        public static final Object EVENT_BUS = new Object();
    }

    @Test
    public void addListenerTakesTheFourArgumentFormAndThrowsWithoutOne() throws Exception {
        Consumer<Object> listener = new Consumer<Object>() {
            @Override
            public void accept(Object event) {
            }
        };
        Reflect.addListener(NoBusEvent.class, FourArgumentOwner.class.getName(), listener);
        Object[] added = FourArgumentOwner.EVENT_BUS.added;
        assertEquals(Priority.NORMAL, added[0]);
        assertEquals(false, added[1]);
        assertSame(NoBusEvent.class, added[2]);
        assertSame(listener, added[3]);

        try {
            Reflect.addListener(NoBusEvent.class, NoListenerOwner.class.getName(), listener);
            fail();
        } catch (NoSuchMethodException expected) {
            // No addListener on the bus at all.
        }
    }
}
