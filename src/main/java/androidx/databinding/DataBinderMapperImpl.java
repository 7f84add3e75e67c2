package androidx.databinding;

/** The mapper DataBindingUtil loads by this name; it serves the app's bound layouts. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.jaldedex.ringtone.jfsued.DataBinderMapperImpl());
  }
}
