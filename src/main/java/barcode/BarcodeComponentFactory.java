package barcode;

import com.google.mlkit.vision.barcode.internal.f_2;

import components.ComponentLookup;
import components.InstanceFactory;

import mlcore.SharedDependency;

public final class BarcodeComponentFactory implements InstanceFactory {
    public static final BarcodeComponentFactory INSTANCE = new BarcodeComponentFactory();

    private BarcodeComponentFactory() {
    }

    @Override
    public final Object create(ComponentLookup container) {
        // Resolves the shared dependency from the container on each call, so each create returns a
        // new wrapper instance.
        return new f_2((SharedDependency) container.get(SharedDependency.class));
    }
}
