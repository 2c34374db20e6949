/*
 * Interface that only extends PhoneLoginEntryPoint and adds no members.
 */
package bralatix.shequ.feature.auth.phone.presentation;

public interface HiltWrapper_PhoneLoginEntryPoint extends PhoneLoginEntryPoint {
}
