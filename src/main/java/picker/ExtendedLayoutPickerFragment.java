package picker;

/**
 * The layout picker where layouts go by input-method language: it starts from the enabled
 * languages, each leading to the layouts.
 */
public class ExtendedLayoutPickerFragment extends EnabledLocalesFragment {
}
