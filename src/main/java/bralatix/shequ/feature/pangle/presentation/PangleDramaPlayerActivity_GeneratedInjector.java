/*
 * Declares the method a component calls to inject fields into a PangleDramaPlayerActivity.
 */
package bralatix.shequ.feature.pangle.presentation;

public interface PangleDramaPlayerActivity_GeneratedInjector {
  void injectPangleDramaPlayerActivity(PangleDramaPlayerActivity pangleDramaPlayerActivity);
}
