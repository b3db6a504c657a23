/*
 * Declares no methods; each Interactor interface in these contracts extends it as a marker.
 */
package au.com.dravalix.dravalix.core.contract;

public interface BaseInterActor {
}
