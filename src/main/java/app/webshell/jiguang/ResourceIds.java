/*
 * Class with only a private constructor, so it cannot be instantiated.
 */
package app.webshell.jiguang;

public final class ResourceIds {
    private ResourceIds() {
    }
}
