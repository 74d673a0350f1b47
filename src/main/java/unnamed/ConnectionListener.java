package unnamed;

import tw.selvitro.model.backend.ResponseOtaTutk;

/**
 * The owner a device link reports to, on the app's backend side.
 */
public interface ConnectionListener {

    /**
     * The firmware offer the backend last gave for this target, or null when none is cached.
     */
    ResponseOtaTutk getCachedOta(OtaService.FirmwareTarget target);
}
