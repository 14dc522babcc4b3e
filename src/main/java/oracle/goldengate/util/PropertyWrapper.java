package oracle.goldengate.util;

import java.beans.PropertyDescriptor;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.beans.BeanUtils;

/** The bean properties of a class. */
public class PropertyWrapper {
	private final Class<?> cls;

	public PropertyWrapper(Class<?> cls) {
		this.cls = cls;
	}

	/** The writable property names, sorted, with their types. */
	public Map<String, Object> getSettableProperties() {
		Map<String, Object> map = new TreeMap<String, Object>();
		for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(cls))
			if (pd.getWriteMethod() != null)
				map.put(pd.getName(), pd.getPropertyType());
		return map;
	}
}
