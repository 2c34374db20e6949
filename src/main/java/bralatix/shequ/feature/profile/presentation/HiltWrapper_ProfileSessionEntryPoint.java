package bralatix.shequ.feature.profile.presentation;

/**
 * Adds no members of its own. Everything it exposes is inherited from ProfileSessionEntryPoint.
 */
public interface HiltWrapper_ProfileSessionEntryPoint extends ProfileSessionEntryPoint {
}
