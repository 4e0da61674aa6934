package app.session;

public class Wrapper {
    private final Options inner;

    public Wrapper(Options inner) {
        this.inner = inner;
    }

    public Options getInner() {
        return inner;
    }

}
