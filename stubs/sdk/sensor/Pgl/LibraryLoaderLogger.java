// Stand-in for the security module's loader log sink (the extractor only holds it).
package sensor.Pgl;

public interface LibraryLoaderLogger {
}
