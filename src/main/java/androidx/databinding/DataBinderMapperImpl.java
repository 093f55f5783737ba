package androidx.databinding;

/**
 * The root mapper that the data-binding build tool generates for an app; DataBindingUtil creates
 * it by this name. It merges the app's mapper, which brings in the mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
	public DataBinderMapperImpl() {
		addMapper(new com.lansabex.mysinglesquare.DataBinderMapperImpl());
	}
}
