package ixlanix.celimacliente;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Robolectric's own AbsSpinner shadow calls the selection listener inside setSelection, and the
 * layout then calls it again, as a device does not. This one leaves setSelection to the framework,
 * so a selection is reported once, at layout, as on a phone.
 */
@Implements(AbsSpinner.class)
public class DeviceSpinnerShadow extends ShadowAdapterView {

    @RealObject
    private AbsSpinner spinner;

    @Implementation
    protected void setSelection(int position) {
        reflector(AbsSpinnerReflector.class, spinner).setSelection(position);
    }

    @ForType(AbsSpinner.class)
    interface AbsSpinnerReflector {
        @Direct
        void setSelection(int position);
    }
}
