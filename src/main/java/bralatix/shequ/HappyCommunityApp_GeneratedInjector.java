package bralatix.shequ;

/**
 * Entry point through which HappyCommunityApp's fields are injected.
 */
public interface HappyCommunityApp_GeneratedInjector {
  void injectHappyCommunityApp(HappyCommunityApp happyCommunityApp);
}
