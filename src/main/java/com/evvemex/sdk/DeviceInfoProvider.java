package com.evvemex.sdk;

import java.util.UUID;

/**
 * Identifies this installation of the SDK to the card issuer.
 */
interface DeviceInfoProvider {
    String getDeviceId();

    /**
     * A random id, made once and kept in SessionStorage.
     */
    final class Stored implements DeviceInfoProvider {
        private final SessionStorage storage;

        Stored(SessionStorage storage) {
            this.storage = storage;
        }

        @Override
        public synchronized String getDeviceId() {
            String deviceId = storage.getDeviceId();
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                storage.setDeviceId(deviceId);
            }
            return deviceId;
        }
    }
}
