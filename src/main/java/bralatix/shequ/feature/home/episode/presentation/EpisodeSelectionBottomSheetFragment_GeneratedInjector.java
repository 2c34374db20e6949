/*
 * Declares one method through which an implementing injector fills in an
 * EpisodeSelectionBottomSheetFragment.
 */
package bralatix.shequ.feature.home.episode.presentation;

public interface EpisodeSelectionBottomSheetFragment_GeneratedInjector {
  void injectEpisodeSelectionBottomSheetFragment(
      EpisodeSelectionBottomSheetFragment episodeSelectionBottomSheetFragment);
}
