/*
 * Callback that only carries the properties task; PermissionsConfirmListener reads the task
 * through owner to reach the file.
 */
package app.filemanager.properties;

import app.filemanager.permissions.PermissionBits;

public final class PermissionsCallbackImpl implements PermissionBits.PermissionsCallback {
    public final FilePropertiesTask owner;

    public PermissionsCallbackImpl(final FilePropertiesTask owner) {
        this.owner = owner;
    }
}
