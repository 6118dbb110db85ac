// Stand-in for IBM's screen rendering engine HsrDBCSSettings: holds no double-byte settings.
package hsr.context.attributes;

public class HsrDBCSSettings {
}
