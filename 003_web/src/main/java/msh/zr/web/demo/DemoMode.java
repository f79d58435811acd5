package msh.zr.web.demo;

/** The public demo runs with the system property zr.demo=true. */
public final class DemoMode {

    private DemoMode() {
    }

    public static boolean enabled() {
        return Boolean.getBoolean("zr.demo");
    }
}
