// Stand-in for Zuora's SOAP client class com.zuora.api.object.ZObject: a billing object whose
// field values (JAXBElements) are kept by field name, so the in-memory service can query, merge and copy any type.
package com.zuora.api.object;

import java.util.Map;
import java.util.TreeMap;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

public abstract class ZObject {
	private final Map<String, JAXBElement<?>> fields = new TreeMap<String, JAXBElement<?>>(String.CASE_INSENSITIVE_ORDER);

	@SuppressWarnings("unchecked")
	protected <T> JAXBElement<T> get(String field) { return (JAXBElement<T>) fields.get(field); }

	protected void set(String field, JAXBElement<?> value) {
		if (value == null) fields.remove(field); else fields.put(field, value);
	}

	public JAXBElement<String> getId() { return get("Id"); }
	public void setId(JAXBElement<String> value) { set("Id", value); }

	/** @return the value of the field, named in any case, or null when it is not set */
	public Object getValue(String field) {
		JAXBElement<?> value = fields.get(field);
		return value == null ? null : value.getValue();
	}

	/** sets the field to the value */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setValue(String field, Object value) {
		set(field, new JAXBElement(new QName(ObjectFactory.NS, field), value.getClass(), value));
	}

	/** sets every field that the other object has set */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void merge(ZObject other) {
		for (Map.Entry<String, JAXBElement<?>> e : other.fields.entrySet()) {
			JAXBElement<?> value = e.getValue();
			fields.put(e.getKey(), new JAXBElement(value.getName(), value.getDeclaredType(), value.getValue()));
		}
	}

	/** @return a new object of this type with this one's fields */
	public ZObject copy() {
		try {
			ZObject copy = getClass().getDeclaredConstructor().newInstance();
			copy.merge(this);
			return copy;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
