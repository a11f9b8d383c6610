/*
 * Marker type adding no members of its own to BaseContract.
 */
package app.contentapi;

import app.core.BaseContract;

public interface InputContentSource extends BaseContract {
}
