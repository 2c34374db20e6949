package bralatix.shequ.feature.home.episode.presentation;

/**
 * Entry point through which EpisodeSelectionPopupActivity's fields are injected.
 */
public interface EpisodeSelectionPopupActivity_GeneratedInjector {
  void injectEpisodeSelectionPopupActivity(EpisodeSelectionPopupActivity episodeSelectionPopupActivity);
}
