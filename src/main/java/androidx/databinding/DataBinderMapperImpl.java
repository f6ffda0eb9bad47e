package androidx.databinding;

/**
 * The app's entry point that DataBindingUtil loads: it hands layout ids to the app's own mapper,
 * as a data binding build would generate it.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new app.databinding.LayoutDataBinderMapper());
    }
}
