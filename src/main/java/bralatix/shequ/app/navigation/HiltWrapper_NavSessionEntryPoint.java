package bralatix.shequ.app.navigation;

/**
 * Lets the singleton component implement NavSessionEntryPoint.
 */
public interface HiltWrapper_NavSessionEntryPoint extends NavSessionEntryPoint {
}
