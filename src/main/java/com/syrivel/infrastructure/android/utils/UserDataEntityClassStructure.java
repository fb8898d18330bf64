package com.syrivel.infrastructure.android.utils;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.domain.entity.userdata.IUserDataEntity;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.domain.entity.userdata.annotation.DataField.ColumnType;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * UserDataEntity class structure. Helper class to represent
 * an IUserDataEntity class structure composed by getters, setter and
 * associated columns.
 *
 */
public class UserDataEntityClassStructure {

	/**
	 * Getter and setter for one column. Either may stay null, since each build pass fills only its
	 * own half.
	 */
	private class MethodMap {
		private Method getMethod;
		private Method setMethod;

		public Method getGetMethod() {
			return getMethod;
		}
		public void setGetMethod(Method getMethod) {
			this.getMethod = getMethod;
		}
		public Method getSetMethod() {
			return setMethod;
		}
		public void setSetMethod(Method setMethod) {
			this.setMethod = setMethod;
		}
	};

	/**
	 * Shared by both build passes and keyed by DataField column. A column enters the map when
	 * either its getter or its setter is found.
	 */
	private Map<ColumnType, MethodMap> fieldsMethodsMap;
	private Class<?> sourceType;
	private boolean isReadableStrucLoaded;
	private boolean isWritableStrucLoaded;

	/**
	 * UserDataEntityClassStructure constructor. Build a some
	 * method structure associated with a concrete UserDataEntity.
	 *
	 * See createFrom helper static method to instantiate a class
	 * structure.
	 *
	 * @param sourceType UserDataEntity implementation source class type.
	 */
	private UserDataEntityClassStructure(Class<?> sourceType) {
		this.fieldsMethodsMap = new HashMap<ColumnType, MethodMap>();
		this.isReadableStrucLoaded = false;
		this.isWritableStrucLoaded = false;
		this.sourceType = sourceType;
	}

	/**
	 * @return Readable class fields set
	 */
	public Set<ColumnType> getReadableFields() {
		// Returns the live key set shared with getWritableFields. Once both passes have run, it
		// holds columns found by either one, so a column here may lack a getter.
		buildReadableStruc();
		return this.fieldsMethodsMap.keySet();
	}

	/**
	 * @return Writable class fields set
	 */
	public Set<ColumnType> getWritableFields() {
		buildWritableStruc();
		return this.fieldsMethodsMap.keySet();
	}

	/**
	 * Return methods associated to a concrete readable/writable field.
	 * @param field Field associated with some class methods.
	 * @return Class method map associated to every associated field
	 */
	public MethodMap getFieldMethods(ColumnType field) {
		// null when the column was never found.
		return this.fieldsMethodsMap.get(field);
	}

	/**
	 * Return if the looked field is present in target class
	 * @param field looked field in class
	 * @return <code>true</code> if getters and setter are present for field
	 */
	public Boolean containField(ColumnType field) {
		return this.fieldsMethodsMap.containsKey(field);
	}

	/**
	 * Return value associated with a concrete field for a instance class.
	 * @param field Field of the value to read
	 * @param target Instance to read the value from
	 * @return Read class field value. <code>null</code> if getter is inaccessible.
	 */
	public Object getFieldValue(ColumnType field, Object target) {

		// The structure is built lazily on first use. Later calls only look up the cache.
		if (!this.isReadableStrucLoaded) {
			buildReadableStruc();
		}

		if (this.containField(field) == false || this.getFieldMethods(field).getGetMethod() == null) {
			return null;
		}

		// Stays null when the column is unknown or the getter call fails. Failures are logged, not
		// thrown.
		Object value = null;

		try {
			value = this.getFieldMethods(field).getGetMethod().invoke(target);
		} catch (IllegalArgumentException e) {
			Timber.e("Getter structure for field %s and class type :%s  is invalid.",
					field.toString(), target.getClass().getName());
		} catch (IllegalAccessException e) {
			Timber.e("Unable to access getter function for field %s and class type %s.",
					field.toString(), target.getClass().getName());
		} catch (InvocationTargetException e) {
			Timber.e("Unable to execute getter function for field %s and class type %s.",
					field.toString(), target.getClass().getName());
		}

		return value;
	}

	public void setFieldValue(ColumnType field, Object target, Object value) {

		if (!this.isWritableStrucLoaded) {
			this.buildWritableStruc();
		}

		if (this.containField(field)==false) {
			return;
		}

		try {
			// For an enum setter, null is treated as empty text. It then resolves to the constant
			// whose toString is empty, or to null if there is none.
			if (this.getFieldMethods(field).getSetMethod().getParameterTypes()[0].isEnum() && value == null) {
				value = "";
			}

			// Text is matched against each constant's toString, not name(). The first match wins,
			// and no match passes null to the setter. Example: constants printing "A" and "B" give
			// B for value "B" and null for "C". Non-String values are passed through unchanged.
			if (this.getFieldMethods(field).getSetMethod().getParameterTypes()[0].isEnum() && value instanceof String) {
				Object[] lst = this.getFieldMethods(field).getSetMethod().getParameterTypes()[0].getEnumConstants();
				Object oe = null;
				int i = 0;
				while (i != lst.length && oe==null) {
					if (value != null && !StringUtils.isNullOrEmpty(value.toString())) {
						if (lst[i].toString().equals(value)) {
							oe = lst[i];
						}
					} else if (StringUtils.isNullOrEmpty(lst[i].toString())) {
						oe = lst[i];
					} else {
						oe = null;
					}
					i++;
				}
				this.getFieldMethods(field).getSetMethod().invoke(target, oe);
			} else {
				this.getFieldMethods(field).getSetMethod().invoke(target, value);
			}
		} catch (IllegalArgumentException e) {
				Timber.e("Getter structure for field %s and class type :%s  is invalid.",
						field.toString(), target.getClass().getName());
		} catch (IllegalAccessException e) {
				Timber.e("Unable to access getter function for field %s and class type %s.",
						field.toString(), target.getClass().getName());
		} catch (InvocationTargetException e) {
				Timber.e("Unable to execute getter function for field %s and class type %s.",
						field.toString(), target.getClass().getName());
		} catch (Exception e) {
			// Anything else is logged too, so no Exception leaves setFieldValue.
			Timber.e(e);
		}

	}

	/**
	 * Find all methods and internals properties of source class type.
	 */
	public void buildWritableStruc() {

		if (this.isWritableStrucLoaded) {
			return;
		}

		// The flag is set before scanning, so this pass never runs twice, even when setters were
		// missing.
		this.isWritableStrucLoaded = true;

		List<Field> fieldsList = buildFieldList(this.sourceType);
		for (Field property : fieldsList) {
			Annotation[] annotations = property.getDeclaredAnnotations();
			for (Annotation annotation : annotations) {
				if (annotation instanceof DataField) {
					try {
						// The setter name is "set" plus the capitalized field name, and its
						// parameter must be exactly the field type. getMethod finds only public
						// methods, inherited ones included. Example: a field startDate of type
						// Date needs public setStartDate(Date).
						Method setMethod = this.sourceType.getMethod("set"+property.getName().substring(0,1).toUpperCase()+property.getName().substring(1), property.getType());
						ColumnType column = ((DataField) annotation).column();
						MethodMap methodMap = null;
						// Fields come parents first, so when two fields share a column, the later
						// (subclass) field's method replaces the earlier one.
						if (this.fieldsMethodsMap.containsKey(column)) {
							methodMap = this.fieldsMethodsMap.get(column);
						} else {
							methodMap = new MethodMap();
						}
						methodMap.setSetMethod(setMethod);
						if (!this.fieldsMethodsMap.containsKey(column)) {
							this.fieldsMethodsMap.put(column, methodMap);
						}
					} catch (SecurityException exc) {
						Timber.e(exc, "WARNING : Unable to access setter function for field %s and class type %s",property.getName(), this.sourceType.getName());
					} catch (NoSuchMethodException e) {
						// With no matching setter, the failure is logged and this field
						// contributes no setter to its column.
						Timber.e(e, "WARNING : Unable to locale setter function for field %s and class type %s", property.getName(), this.sourceType.getName());
					}
				}
			}
		}
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
    private static List<Field> buildFieldList(Class klazz) {
	    List<Field> result = new ArrayList<Field>();
	    
	    Class parentKlazz = klazz.getSuperclass();
	    if(parentKlazz != null){
	        result.addAll(buildFieldList(parentKlazz));
	    }
	    
	    List<Field> declaredFields = Arrays.asList(klazz.getDeclaredFields());
	    result.addAll(declaredFields);
	    
	    return result;
	}

	/**
	 * Find all methods and internals properties of source class type
	 */
	public void buildReadableStruc() {

		if (this.isReadableStrucLoaded) {
			return;
		}

		this.isReadableStrucLoaded = true;

		List<Field> fieldsList = buildFieldList(this.sourceType);
		for (Field property : fieldsList) {
			Annotation[] annotations = property.getDeclaredAnnotations();
			for (Annotation annotation : annotations) {
				if (annotation instanceof DataField) {
					try {
						// The getter is "get" plus the capitalized field name, with no parameters.
						// A boolean getter named with "is" is not found.
						Method getMethod = this.sourceType.getMethod("get"+property.getName().substring(0, 1).toUpperCase()+property.getName().substring(1));
						ColumnType column = ((DataField) annotation).column();
						MethodMap methodMap = null;
						if (this.fieldsMethodsMap.containsKey(column)) {
							methodMap = this.fieldsMethodsMap.get(column);
						} else {
							methodMap = new MethodMap();
						}
						methodMap.setGetMethod(getMethod);
						if (!this.fieldsMethodsMap.containsKey(column)) {
							this.fieldsMethodsMap.put(column, methodMap);
						}
					} catch (SecurityException exc) {
						Timber.e(exc, "WARNING : Unable to access getter function for field %s and class type %s",property.getName(), this.sourceType.getName());
					} catch (NoSuchMethodException e) {
						Timber.e(e, "WARNING : Unable to locale getter function for field %s and class type %s", property.getName(), this.sourceType.getName());
					}
				}
			}
		}
	}

	/**
	 * Return a UserDataEntityClassStructure instance for a specified concrete
	 * UserDataEntity class type.
	 * @param classType Some class implements UserDataEntity interface
	 * @return UserDataEntityClassStructure object.
	 */
	public static UserDataEntityClassStructure createFrom(Class<? extends IUserDataEntity> classType) {
		// Each call starts with an empty cache. Nothing is shared between instances.
		UserDataEntityClassStructure result = new UserDataEntityClassStructure(classType);
		return result;
	}

}
