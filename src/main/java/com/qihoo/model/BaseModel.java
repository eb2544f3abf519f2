/*
 * Maps a JSONObject onto the public fields of a model subclass by reflection. The JSON constructor
 * walks the public fields and skips static final ones. For each field it reads the key named by
 * SerializedName, or else the field name. Primitives and String use the opt getters. Nested
 * objects and arrays become child models built through their own JSON constructors, and anything
 * else goes to the overridable UnKnownType hook. A failure on one field is logged and leaves that
 * field as it was, so the remaining fields are still filled.
 */
package com.qihoo.model;

import android.database.Cursor;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.qihoo.persistence.AbsTableEntity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseModel extends AbsTableEntity {

    /**
     * Fallback hook for values the reflection code cannot map: it gets the field type, the field's
     * current value and the raw JSON value, and a non-null return is written to the field.
     * Returning null, as here, leaves the field unchanged.
     */
    protected Object UnKnownType(Class<?> classType, Object filedObject, Object value){
        return null;
    }
	/**
	 * Filling runs inside the superclass constructor, before subclass field initializers run, so a
	 * subclass field with its own initializer ends up holding that initializer's value.
	 */
	public BaseModel(JSONObject json) {
		CopyValue(this.getClass(), this, json);
	}
    public BaseModel(){

    }
    public BaseModel(Cursor c){

    }

	// Fills the public fields of the model from the JSON object, using reflection
	private void CopyValue(Class<?> classType, BaseModel object,
			JSONObject json) {
		Field[] fields = classType.getFields();
		for (Field field : fields) {
			if (!excludeField(field)) {
				String name = getFieldName(field);
				Class<?> type = field.getType();
				field.setAccessible(true);
				try {
					if (type.equals(int.class)) {
						int value = json.optInt(name);
						field.setInt(object, value);
					} else if (type.equals(long.class)) {
						long value = json.optLong(name);
						field.setLong(object, value);
					} else if (type.equals(byte.class)) {
						byte value = (byte) json.optInt(name);
						field.setByte(object, value);
					} else if (type.equals(float.class)) {
						// optDouble yields NaN for a missing or non-numeric key, so a float or
						// double field becomes NaN rather than 0.
						float value = (float) json.optDouble(name);
						field.setFloat(object, value);
					} else if (type.equals(double.class)) {
						double value = json.optDouble(name);
						field.setDouble(object, value);
					} else if (type.equals(boolean.class)) {
						boolean value = json.optBoolean(name);
						field.setBoolean(object, value);
					} else if (type.equals(char.class)) {
						char value = (char) json.optInt(name);
						field.setChar(object, value);
					} else if (type.equals(short.class)) {
						short value = (short) json.optInt(name);
						field.setShort(object, value);
					} else if (type.equals(String.class)) {
						String value = json.optString(name);
						field.set(object, value);
					} else {
						// opt returns null for a missing key, and the field then keeps its current
						// value.
						Object value = json.opt(name);
                        if(value != null){
                            if (value instanceof JSONObject) {
                                if (BaseModel.class.isAssignableFrom(field.getType())) {
                                    Class<?> newclass = field.getType();
                                    // The nested model type must declare a public constructor
                                    // taking a JSONObject; otherwise NoSuchMethodException is
                                    // logged and the field is left unset.
                                    Constructor<?> cons = newclass.getConstructor(new Class[] { JSONObject.class });
                                    BaseModel model = (BaseModel)cons.newInstance(new Object[] { value });
                                    field.set(object, model);
                                } else {
                                    Object o = UnKnownType(field.getType(), field.get(object), value);
                                    if(o != null){
                                        field.set(object, o);
                                    }
                                }
                            }else if (value instanceof JSONArray) {
                                // A null result means the field is not a list of models or
                                // building it failed, and the array is then offered to
                                // UnKnownType.
                                List<BaseModel> ModelList = parseJsonArrayToList(classType, type, field, (JSONArray)value);
                                if(ModelList != null){
                                    field.set(object, ModelList);
                                }else{
                                    Object o =  UnKnownType(field.getType(), field.get(object), value);
                                    if(o != null){
                                        field.set(object, o);
                                    }
                                }

                            }else{
                                // Other plain values only reach the hook; a non-null result is
                                // written to the field.
                                Object o = UnKnownType(field.getType(), field.get(object), value);
                                if(o != null){
                                    field.set(object, o);
                                }
                            }

                        }

					}
				} catch (IllegalAccessException e) {
                    // Each field has its own try, so an exception ends only this field's
                    // assignment and the loop moves on.
                    Log.e("wlc","CopyValue:"+classType.getName()+"|"+e.getMessage());
					e.printStackTrace();
				} catch (InstantiationException e) {
                    Log.e("wlc","CopyValue:"+classType.getName()+"|"+e.getMessage());
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
                    Log.e("wlc","CopyValue:"+classType.getName()+"|"+e.getMessage());
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
                    Log.e("wlc","CopyValue:"+classType.getName()+"|"+e.getMessage());
					e.printStackTrace();
				} catch (InvocationTargetException e) {
                    Log.e("wlc","CopyValue:"+classType.getName()+"|"+e.getMessage());
					e.printStackTrace();
				}catch (Exception e) {
                    Log.e("wlc","CopyValue:"+classType.getName()+"|"+e.getMessage());
                    e.printStackTrace();
                }
			}

		}
	}

	@SuppressWarnings("unchecked")
	private List<BaseModel> parseJsonArrayToList(Class<?> classType,
			Class<?> type, Field field, JSONArray jsonArray) {
		try {
			if (type instanceof Class) {
				Class<?> listType = type;
				// Only fields whose declared type is a List qualify; the element type comes from
				// the field's generic signature.
				if (List.class.isAssignableFrom(listType)) {
					Type type1 = field.getGenericType();
					if (type1 instanceof ParameterizedType) {
						Class<?> newclass;
						Type[] actualTypeArguments = ((ParameterizedType) type1)
								.getActualTypeArguments();
						if (actualTypeArguments[0] instanceof Class) {
							newclass = (Class<?>) actualTypeArguments[0];
						} else {
							// When the element type is a type variable, the first type argument of
							// the model's generic superclass is used instead; a superclass without
							// type arguments raises ClassCastException, caught below.
							actualTypeArguments = ((ParameterizedType) classType
									.getGenericSuperclass())
									.getActualTypeArguments();
							newclass = (Class<?>) actualTypeArguments[0];
						}
						if (BaseModel.class.isAssignableFrom(newclass)) {
							// The declared field type itself is instantiated, so it must be a
							// concrete List class with a public no-argument constructor such as
							// ArrayList; a field typed as the List interface fails here and null
							// is returned.
							List ModelList = (List) listType.newInstance();
							for (int i = 0; i < jsonArray.length(); i++) {
								Constructor<?> cons = newclass
										.getConstructor(new Class[] { JSONObject.class });
								BaseModel Model = (BaseModel) cons
										.newInstance(new Object[] { jsonArray
												.optJSONObject(i) });
								ModelList.add(Model);
							}
							return ModelList;
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("wlc","parseJsonArrayToList:"+type.getName()+";"+field.getName()+"|"+e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	private String getFieldName(Field f) {
		SerializedName serializedName = (SerializedName) f
				.getAnnotation(SerializedName.class);
		if (serializedName == null) {
			return f.getName();
		}

		return serializedName.value();
	}

	protected boolean excludeField(Field f) {
		int modifiers = f.getModifiers();
		// Only fields that are both static and final are skipped; a subclass can override this to
		// exclude more.
		return Modifier.isFinal(modifiers) && Modifier.isStatic(modifiers);
	}

}
