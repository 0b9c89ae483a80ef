package app.webshell.qq;

public final class R {
    private R() {
    }
}
