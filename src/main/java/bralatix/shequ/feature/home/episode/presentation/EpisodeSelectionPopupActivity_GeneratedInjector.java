package bralatix.shequ.feature.home.episode.presentation;

/**
 * Declares one injection method for EpisodeSelectionPopupActivity and holds no state.
 */
public interface EpisodeSelectionPopupActivity_GeneratedInjector {
  void injectEpisodeSelectionPopupActivity(
      EpisodeSelectionPopupActivity episodeSelectionPopupActivity);
}
