package androidx.databinding;

/**
 * The mapper that {@link DataBindingUtil} loads by this name. The data-binding compiler does not
 * run on this project, so this class, which it would generate, is written here: it hands every
 * lookup to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new au.com.dravalix.dravalix.DataBinderMapperImpl());
    }
}
