// Stand-in for the vendor UI library's auto-density opt-out interface (miuix.autodensity): a
// screen that implements it asks not to be rescaled; q() is its hook, which the library calls.
package miuix.autodensity;

public interface AutoDensityOptOut {
    void q();
}
