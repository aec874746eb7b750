package androidx.databinding;

/**
 * The application's mapper that DataBindingUtil reads: it merges the mappers of every module
 * that uses data binding.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.valratix.android.sovereign.DataBinderMapperImpl());
  }
}
