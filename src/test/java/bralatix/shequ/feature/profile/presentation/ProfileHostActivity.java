package bralatix.shequ.feature.profile.presentation;

import androidx.activity.ComponentActivity;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;
import java.util.Collections;
import java.util.Map;

/**
 * Compose host for the profile screen tests, standing in for a Hilt activity: it knows no Hilt view
 * models, so hiltViewModel() falls through to the view-model store owner's own factory.
 */
public class ProfileHostActivity extends ComponentActivity implements GeneratedComponentManager<Object> {
    @Override
    public Object generatedComponent() {
        return new Component();
    }

    static final class Component implements HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, GeneratedComponent {
        @Override
        public Map<Class<?>, Boolean> getViewModelKeys() {
            return Collections.emptyMap();
        }

        @Override
        public ViewModelComponentBuilder getViewModelComponentBuilder() {
            return null;
        }
    }
}
