/*
 * Reads and writes user data entities in a SQLite table of generic columns (class, group, target,
 * numbered pl_int, pl_dt and pl_str slots, pl_bool) and maps them to and from entity fields. Each
 * entity field is tagged with a ColumnType, and a per-class structure, built once and cached,
 * reads and writes those fields. Inserts and updates pull the field values, pass them through a
 * shared parameter binder that numbers the slots from 1, run the write, and then ask
 * UserDataService for a partial sync; deletes also request the sync. Reads send each cursor row to
 * parseResultLineToEntity, which fills an entity the caller gives or one made by a factory.
 * queryFromEntity goes the other way and turns an entity's non-null fields into query filters.
 */
package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.service.UserDataService;
import com.syrivel.domain.Constants;
import com.syrivel.domain.entity.userdata.IUserDataEntity;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.UserDataFactory;
import com.syrivel.domain.entity.userdata.annotation.DataField.ColumnType;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.utils.UserDataEntityClassStructure;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import timber.log.Timber;

/**
 * Holds no per-instance state; the only mutable state is the static structure cache and the shared
 * Random used for keys, and both are shared by every call.
 */
public class UserDataProvider {

	public static final String TAG = "USERDATAENTITY";

	/**
	 * Numeric local row id, read into PARAM_USER_DATA_ID; it is a different column from the sherpa
	 * key that serves as the entity id.
	 */
	public static final String USER_DATA_ID_COLUMN = "id";

	/**
	 * Same value as SHERPA_KEY_COLUMN, so the id set on an entity when a row is parsed is its
	 * sherpa key, which update and delete later bind as :sherpa_key.
	 */
	public static final String ID_COLUMN = "sherpa_key";
	public static final String USER_ID_COLUMN = "user_id";
	public static final String CLASS_COLUMN = "class";
	public static final String GROUP_NAME_COLUMN = "group_name";
	public static final String TARGET_ID_COLUMN = "target_id";
	public static final String TARGET_TYPE_COLUMN = "target_type";
	
	public static final String SHERPA_KEY_COLUMN = "sherpa_key";
	public static final String EXT_KEY_COLUMN = "ext_key";
	/**
	 * The pl_dt, pl_str and pl_int names are prefixes; mapColumnTypeToColumnName adds a 1-based
	 * slot number, so PARAM_DATE_2 reads column "pl_dt2".
	 */
	public static final String PL_DT_COLUMN_NAME = "pl_dt";
	private static final String PL_STR_COLUMN_NAME = "pl_str";
	private static final String PL_INT_COLUMN_NAME = "pl_int";

	public static final String LAST_SYNC_DT_COLUMN = "last_sync_dt";
	public static final String CREATE_DT_COLUMN = "create_dt";
	public static final String UPDATE_DT_COLUMN = "update_dt";
	public static final String DELETE_DT_COLUMN = "delete_dt";
	
	public static final String CREATE_ORIGIN_COLUMN	= "create_origin";
	public static final String UPDATE_ORIGIN_COLUMN	= "update_origin";
	public static final String DELETE_ORIGIN_COLUMN	= "delete_origin";
	
	public static final String PL_BOOL_COLUMN = "pl_bool";
	/**
	 * Same text as PL_INT_COLUMN_NAME; the first integer slot has no numeric suffix when read
	 * back.
	 */
	public static final String PL_INT_COLUMN = "pl_int";
	
	/**
	 * These named parameters must match the placeholders in the SQL string resources that the
	 * queries below load by id.
	 */
	private static final String SHERPA_KEY_PARAM_NAME = ":sherpa_key";
	private static final String CLASS_PARAM_NAME = ":class";
	private static final String GROUP_PARAM_NAME = ":group";
	private static final String TARGETTYPE_PARAM_NAME = ":targettype";
	private static final String TARGETID_PARAM_NAME = ":targetid";

	/**
	 * Prefixes that prepareQueryParams completes with a 1-based index, giving ":pl_int1",
	 * ":pl_dt2", ":pl_str3" and so on, so the insert and update SQL must declare exactly those
	 * names.
	 */
	private static final String INT_PARAM_NAME_PREFIX = ":pl_int";
	private static final String DATE_PARAM_NAME_PREFIX = ":pl_dt";
	private static final String STRING_PARAM_NAME_PREFIX = ":pl_str";
	private static final String BOOL_PARAM_NAME = ":pl_bool";

	/**
	 * Keys are 8 characters drawn from the 62 alphanumerics below, which gives 62^8, about
	 * 2.18e14, possible keys.
	 */
	private static final int SHERPA_KEY_LENGTH = 8;
	private static final String SHERPA_KEY_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	private static final Random rnd = new Random();
	
	/**
	 * Keyed by the entity's runtime class, so every instance of one class shares the reflective
	 * field map built on first use.
	 */
	private static Map<Type, UserDataEntityClassStructure> cachedStructure = new HashMap<>();

	/**
	 * Get the group name for a given key
	 * 
	 * @param context
	 * @param sherpakey
	 * @return
	 */
	public static String getGroupName(Context context, String sherpakey) {
		return SQLiteQueryFactory.buildGenericQuery(context, R.string.sql_req_get_group)
				.addStringParam(SHERPA_KEY_PARAM_NAME, sherpakey)
				.execForString();
	}

	/**
	 * Get the parameter plstr4 of the given sherpakey
	 * 
	 * @param context
	 * @param sherpakey
	 * @return
	 */
	public static String getPlstr4(Context context, String sherpakey) {
		return SQLiteQueryFactory.buildGenericQuery(context, R.string.sql_get_plstr4)
				.addStringParam(SHERPA_KEY_PARAM_NAME, sherpakey)
				.execForString();
	}
	
	/**
	 * Builds the structure with createFrom the first time a class is seen and returns the cached
	 * copy on every later call, so the reflection cost is paid once per entity class.
	 */
	private static UserDataEntityClassStructure getStructure(IUserDataEntity userDataEntity) {
		if (cachedStructure.containsKey(userDataEntity.getClass()) == false) {
			cachedStructure.put(userDataEntity.getClass(), UserDataEntityClassStructure.createFrom(userDataEntity.getClass()));
		}		
		
		return cachedStructure.get(userDataEntity.getClass());
	}

	/**
	 * Generate a new random sherpa key
	 * 
	 * @return
	 */
	private static String generateSherpaKey() {
		// Each of the 8 positions picks uniformly from SHERPA_KEY_CHARS; nextInt(62) returns 0 to
		// 61, so charAt always stays in range.
		StringBuilder sb = new StringBuilder(SHERPA_KEY_LENGTH);
		for (int i = 0; i != SHERPA_KEY_LENGTH; ++i) {
			sb.append(SHERPA_KEY_CHARS.charAt(rnd.nextInt(SHERPA_KEY_CHARS.length())));
		}
		return sb.toString();
	}
	
	/**
	 * Add a row to our sqlite database
	 * 
	 * @param context
	 * @param classname
	 * @param groupname
	 * @param targettype
	 * @param targetid
	 * @param int1 Empty if null
	 * @param int2 Empty if null
	 * @param string1 NULL if null
	 * @param string2 NULL if null
	 * @param string3 NULL if null
	 * @return the sherpa key of the inserted entity
	 */
	private static String addRow(Context context, 
			String classname, 
			String groupname, 
			String targettype,
			Integer targetid, 
			Integer int1, Integer int2,
			Boolean bool1, 
			Date date1, Date date2, 
			String string1, String string2, String string3) {
		// Packs the fixed-arity values into arrays so the array overload binds them as slots 1..n:
		// int1 and int2 become :pl_int1 and :pl_int2, and the three strings become :pl_str1 to
		// :pl_str3.
		return addRow(context, 
				classname, 
				groupname, 
				targettype, 
				targetid, 
				bool1,
				new Integer[] {int1, int2},
				new Date[] {date1, date2},
				new String[] {string1, string2, string3});
	}
	
	/**
	 * Add a row to our sqlite database
	 * 
	 * @param context
	 * @param classname
	 * @param groupname
	 * @param targettype
	 * @param targetid
	 * @param int1 Empty if null
	 * @param date1 NULL if null
	 * @param strings NULL if null
	 * @return the sherpa key of the inserted entity
	 */
	private static String addRow(Context context, 
			String classname, 
			String groupname, 
			String targettype,
			Integer targetid, 
			Boolean bool1, 
			Integer int1[],
			Date date1[], 
			String strings[]) {
		
		// The key is made on the client before the insert runs, so the caller gets it back without
		// reading the row again.
		String sherpaKey = generateSherpaKey();
		
		// The shared binder covers class, target, bool and slot values and binds the new key as
		// :sherpa_key; only the group parameter is added here because the update SQL does not take
		// it.
		prepareQueryParams(SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_insert_user_data),
				classname, 
				targettype, 
				targetid, 
				bool1,
				int1, 
				date1, 
				strings, 
				sherpaKey)
		.addStringParam(GROUP_PARAM_NAME, groupname)
		.exec();
		
		return sherpaKey;
	}

	private static void updateRow(Context context, 
			String classname,
			String targettype,
			Integer targetid, 
			Integer int1, Integer int2, 
			Boolean bool1, 
			Date date1, Date date2,
			String string1, String string2, String string3, 
			String oldSherpaKey) {
		
		// Same packing as the insert wrapper; the old sherpa key picks which row the update SQL
		// rewrites.
		updateRow(context, 
				classname, 
				targettype, 
				targetid, 
				bool1,
				new Integer[] {int1, int2}, 
				new Date[] {date1, date2}, 
				new String[] {string1, string2, string3}, 
				oldSherpaKey);
	}
	
	private static void updateRow(Context context, 
			String classname,
			String targettype,
			Integer targetid, 
			Boolean bool1, 
			Integer ints[],
			Date dates[], 
			String strings[], 
			String oldSherpaKey) {
		
		// Binds exactly the parameters the insert binds except :group, so an update never changes
		// the group of an existing row.
		prepareQueryParams(SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_update_user_data), 
						classname, 
						targettype,
						targetid, 
						bool1, 
						ints, 
						dates, 
						strings, 
						oldSherpaKey)
				.exec();
	}

	/**
	 * Binds the common parameters and then numbers each array slot from 1 by index; for example,
	 * an ints array of length 2 binds ":pl_int1" and ":pl_int2", and a null entry is bound through
	 * addNullableParam instead of being skipped. Returns the same builder so callers can chain
	 * more parameters and then exec.
	 */
	private static SQLiteQuery prepareQueryParams(
			SQLiteQuery queryBuilder,
			String classname,
			String targettype,
			Integer targetid,
			Boolean bool1,
			Integer ints[],
			Date dates[],
			String strings[],
			String oldSherpaKey) {
		
		queryBuilder.addStringParam(CLASS_PARAM_NAME, classname)
		.addNullableParam(TARGETTYPE_PARAM_NAME, targettype)
		.addNullableParam(TARGETID_PARAM_NAME, targetid)
		.addStringParam(SHERPA_KEY_PARAM_NAME, oldSherpaKey)
		.addNullableParam(BOOL_PARAM_NAME, bool1);

		// The array length decides how many slot parameters are bound, so the arrays must not be
		// longer than the placeholders the SQL declares.
		for (int i = 0; i < ints.length; i++) {
			queryBuilder.addNullableParam(INT_PARAM_NAME_PREFIX
					+ Integer.valueOf(i + 1).toString(), ints[i]);
		}

		for (int i = 0; i < dates.length; i++) {
			queryBuilder.addNullableParam(DATE_PARAM_NAME_PREFIX
					+ Integer.valueOf(i + 1).toString(), dates[i]);
		}
		
		for (int i = 0; i < strings.length; i++) {
			queryBuilder.addNullableParam(STRING_PARAM_NAME_PREFIX
					+ Integer.valueOf(i + 1).toString(), strings[i]);
		}
		
		return queryBuilder;
	}

	/**
	 * Same binding as the Integer overload but takes Long integer slots; buildInsertUserDataQuery
	 * uses it.
	 */
	private static SQLiteQuery prepareQueryParams(
			SQLiteQuery queryBuilder,
			String classname,
			String targettype,
			Integer targetid,
			Boolean bool1,
			Long ints[],
			Date dates[],
			String strings[],
			String oldSherpaKey) {
		
		queryBuilder.addStringParam(CLASS_PARAM_NAME, classname)
		.addNullableParam(TARGETTYPE_PARAM_NAME, targettype)
		.addNullableParam(TARGETID_PARAM_NAME, targetid)
		.addStringParam(SHERPA_KEY_PARAM_NAME, oldSherpaKey)
		.addNullableParam(BOOL_PARAM_NAME, bool1);

		for (int i = 0; i < ints.length; i++) {
			queryBuilder.addNullableParam(INT_PARAM_NAME_PREFIX
					+ Integer.valueOf(i + 1).toString(), ints[i]);
		}

		for (int i = 0; i < dates.length; i++) {
			queryBuilder.addNullableParam(DATE_PARAM_NAME_PREFIX
					+ Integer.valueOf(i + 1).toString(), dates[i]);
		}
		
		for (int i = 0; i < strings.length; i++) {
			queryBuilder.addNullableParam(STRING_PARAM_NAME_PREFIX
					+ Integer.valueOf(i + 1).toString(), strings[i]);
		}
		
		return queryBuilder;
	}
	
	/**
	 * Insert a new entity in database.
	 * @param context
	 * @param entity
	 * @return The SherpaKey of the new entity.
	 */
	public static String insert(Context context, IUserDataEntity entity) {
		// Each value is read by ColumnType through the cached structure and cast to the type that
		// slot stores, so an entity field of another type fails here with a ClassCastException.
		UserDataEntityClassStructure structure = getStructure(entity);
		// The target type is stored as its toString text and a null stays null.
		Object targetType = structure.getFieldValue(ColumnType.TARGET_TYPE, entity);
				
		// Only two integer slots, two date slots and three string slots are written, even though
		// reads handle up to ten of each.
		String sherpaKey = UserDataProvider.addRow(
				context,
				entity.getClassType(),
				entity.getGroupType(),
				targetType == null ? null : targetType.toString(), 
				(Integer)structure.getFieldValue(ColumnType.TARGET_ID, entity),
				(Integer)structure.getFieldValue(ColumnType.PARAM_INT, entity),
				(Integer)structure.getFieldValue(ColumnType.PARAM_INT2, entity),
				(Boolean)structure.getFieldValue(ColumnType.PARAM_BOOL, entity), 
				(Date)structure.getFieldValue(ColumnType.PARAM_DATE_1, entity),
				(Date)structure.getFieldValue(ColumnType.PARAM_DATE_2, entity), 
				(String)structure.getFieldValue(ColumnType.PARAM_STRING_1, entity),
				(String)structure.getFieldValue(ColumnType.PARAM_STRING_2, entity),
				(String)structure.getFieldValue(ColumnType.PARAM_STRING_3, entity));
		
		// Let's make it sync, please :)
		UserDataService.buildPartialSync(context, "UserDataProvider.insert");

		// Returned after the partial sync has been requested, so the sync is triggered before the
		// caller sees the key.
		return sherpaKey;
	}

	/**
	 * Commit all changes to the passed entity to the database.
	 * 
	 * @param context
	 * @param entity
	 */
	public static void update(Context context, IUserDataEntity entity) {
		// Reads the same slots as insert, so a field change is persisted only if its ColumnType is
		// one of those written here.
		UserDataEntityClassStructure structure = getStructure(entity);
		Object targetType = structure.getFieldValue(ColumnType.TARGET_TYPE, entity);

	    // entity.getId() becomes the sherpa key that selects the row; an entity that was never
	    // inserted or loaded has no key to match.
	    UserDataProvider.updateRow(
	    		context,
	    		entity.getClassType(),
	    		targetType == null ? null : targetType.toString(),
	    		(Integer)structure.getFieldValue(ColumnType.TARGET_ID, entity),
	    		(Integer)structure.getFieldValue(ColumnType.PARAM_INT, entity),
	    		(Integer)structure.getFieldValue(ColumnType.PARAM_INT2, entity),
	    		(Boolean)structure.getFieldValue(ColumnType.PARAM_BOOL, entity),
	    		(Date)structure.getFieldValue(ColumnType.PARAM_DATE_1, entity),
	    		(Date)structure.getFieldValue(ColumnType.PARAM_DATE_2, entity),
	    		(String)structure.getFieldValue(ColumnType.PARAM_STRING_1, entity),
	    		(String)structure.getFieldValue(ColumnType.PARAM_STRING_2, entity),
	    		(String)structure.getFieldValue(ColumnType.PARAM_STRING_3, entity),
	    		entity.getId());
	    
		// Let's make it sync, please :)
		UserDataService.buildPartialSync(context, "UserDataProvider.update");
	}
	
	/**
	 * Deletes by the entity's id, which is its sherpa key.
	 */
	public static void delete(Context context, IUserDataEntity userData) {
		delete(context, userData.getId());
	}

    /**
     * Removes the single row with this sherpa key and then requests a partial sync, as insert and
     * update do.
     */
    public static void delete(Context context, String id) {
        SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_delete_user_data)
                .addStringParam(SHERPA_KEY_PARAM_NAME, id)
                .exec();
        // Let's make it sync, please :)
        UserDataService.buildPartialSync(context, "UserDataProvider.delete(id)");
    }

    /**
     * Removes rows matching target id, target type, class and group; targetID is unboxed with
     * intValue(), so it must not be null.
     */
    public static void delete(Context context, Integer targetID, String targetType, String classType, String groupName) {
		SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_delete_user_data_by_target)
				.addParam(TARGETID_PARAM_NAME, targetID.intValue())
				.addStringParam(TARGETTYPE_PARAM_NAME, targetType)
				.addStringParam(CLASS_PARAM_NAME, classType)
				.addStringParam(GROUP_PARAM_NAME, groupName)
				.exec();

		// Let's make it sync, please :)
		UserDataService.buildPartialSync(context, "UserDataProvider.delete(target)");
	}

	/**
	 * Build an insert query with params.
	 * @param context
	 * @param groupname
	 * @param classname
	 * @param targettype
	 * @param targetid
	 * @param b
	 * @param ints
	 * @param dates
	 * @param strings
	 * @return
	 */
	public static String buildInsertUserDataQuery (Context context,
			String groupname,
			String classname,
			String targettype,
			Integer targetid,
			boolean b,
			Long ints[],
			Date dates[],
			String strings[]) {

		// Makes a new key just as addRow does and binds it as :sherpa_key, with the Long slot
		// overload.
		String newSherpaKey = generateSherpaKey(); 
		
		SQLiteQuery queryBuilder = prepareQueryParams(
				SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_insert_user_data),
				classname, 
				targettype, 
				targetid, 
				b,
				ints, 
				dates, 
				strings, 
				newSherpaKey);
				
		// The group is bound apart from the shared binder, as in addRow, because that binder also
		// serves the update SQL.
		queryBuilder.addStringParam(GROUP_PARAM_NAME, groupname);


		// Nothing is executed here; the caller gets the String from filterParameters and decides
		// what to do with it.
		return queryBuilder.filterParameters();
	}

    /**
     * Relies on the ColumnType ordinals for each family being contiguous: PARAM_INT..PARAM_INT10,
     * PARAM_DATE_1..PARAM_DATE_10 and PARAM_STRING_1..PARAM_STRING_10. The offset from the
     * family's first member plus 1 is the suffix; for example, PARAM_STRING_3 is 2 past
     * PARAM_STRING_1 and maps to "pl_str3".
     */
    private static String mapColumnTypeToColumnName(ColumnType columnType) {
        int value = columnType.ordinal();
        int int1Offset = ColumnType.PARAM_INT.ordinal();
        int date1Offset = ColumnType.PARAM_DATE_1.ordinal();
        int string1Offset = ColumnType.PARAM_STRING_1.ordinal();
        if (value >= int1Offset && value <= ColumnType.PARAM_INT10.ordinal()) {
            // The first integer slot is named "pl_int" with no suffix, so it cannot go through the
            // arithmetic below, which would produce "pl_int1"; PARAM_INT2 does, giving 1 + 1 = 2
            // and "pl_int2".
            if (columnType == ColumnType.PARAM_INT) {
                return PL_INT_COLUMN_NAME;
            }
            return PL_INT_COLUMN_NAME + (value - int1Offset + 1);
        } else if (value >= date1Offset && value <= ColumnType.PARAM_DATE_10.ordinal()) {
            return PL_DT_COLUMN_NAME + (value - date1Offset + 1);
        } else if (value >= string1Offset && value <= ColumnType.PARAM_STRING_10.ordinal()) {
            return PL_STR_COLUMN_NAME + (value - string1Offset + 1);
        }

        // Any other column type gets an empty name; the read path calls this only for the int,
        // date and string slot cases.
        return Constants.EMPTY_STRING;
	}

	/**
	 * The entity's id always comes from the sherpa_key column. After that, each writable field of
	 * the entity's class is filled from its column, and fields whose column is null, or whose
	 * timestamp is not positive, keep the value they already had.
	 */
	protected static void parseResultLineToEntity(Cursor line, IUserDataEntity userDataToFill) {
        UserDataEntityClassStructure structure = UserDataProvider.getStructure(userDataToFill);

		userDataToFill.setId(line.getString(line.getColumnIndex(ID_COLUMN)));
        for(ColumnType column : structure.getWritableFields()) {
            try {
                switch(column) {
                    case PARAM_USER_DATA_ID:
                        structure.setFieldValue(column, userDataToFill, line.getInt(line.getColumnIndex(UserDataProvider.USER_DATA_ID_COLUMN)));
                        break;
                    case PARAM_BOOL:
                        // Booleans are stored as integers, and only the value 1 reads as true; 0,
                        // 2 or any other stored integer gives false.
                        structure.setFieldValue(column, userDataToFill, line.getInt(line.getColumnIndex(PL_BOOL_COLUMN)) == 1);
                        break;
                    case PARAM_INT:
                    case PARAM_INT2:
                    case PARAM_INT3:
                    case PARAM_INT4:
                    case PARAM_INT5:
                    case PARAM_INT6:
                    case PARAM_INT7:
                    case PARAM_INT8:
                    case PARAM_INT9:
                    case PARAM_INT10:
                        // A NULL integer column is skipped instead of read, since reading it as an
                        // int would put 0 in the field.
                        int colIndex = line.getColumnIndex(mapColumnTypeToColumnName(column));
					    if(!line.isNull(colIndex)) {
						    structure.setFieldValue(column, userDataToFill, line.getInt(colIndex));
					    }
                        break;
                    case PARAM_DATE_1:
                    case PARAM_DATE_2:
                    case PARAM_DATE_3:
                    case PARAM_DATE_4:
                    case PARAM_DATE_5:
                    case PARAM_DATE_6:
                    case PARAM_DATE_7:
                    case PARAM_DATE_8:
                    case PARAM_DATE_9:
                    case PARAM_DATE_10:
                        // Dates are stored as text in the SQL date format; a null string leaves
                        // the field unset.
                        String dateStr = line.getString(line.getColumnIndex(mapColumnTypeToColumnName(column)));
                        if(dateStr != null) {
                            // A parse failure throws ParseException, which the catch below logs;
                            // the loop then moves on, so one bad date leaves only that field
                            // unset.
                            Date date = SimpleDateFormatCache.getSQLDateFormat().parse(dateStr);
                            structure.setFieldValue(column, userDataToFill, date);
                        }
                        break;
                    case PARAM_STRING_1:
                    case PARAM_STRING_2:
                    case PARAM_STRING_3:
                    case PARAM_STRING_4:
                    case PARAM_STRING_5:
                    case PARAM_STRING_6:
                    case PARAM_STRING_7:
                    case PARAM_STRING_8:
                    case PARAM_STRING_9:
                    case PARAM_STRING_10:
                        // String slots pass through StringUtils.unescapeSQL before they are stored
                        // in the entity.
                        structure.setFieldValue(column, userDataToFill, StringUtils.unescapeSQL(line.getString(
                                line.getColumnIndex(mapColumnTypeToColumnName(column)))));
                        break;
                    case CLASS:
                        // The class, group and target type columns are copied as is, with no
                        // unescaping, unlike the slot, user, key, origin and ext key columns.
                        structure.setFieldValue(column, userDataToFill, line.getString(line.getColumnIndex(CLASS_COLUMN)));
                        break;
                    case GROUP_NAME:
                        structure.setFieldValue(column, userDataToFill, line.getString(line.getColumnIndex(GROUP_NAME_COLUMN)));
                        break;
                    case TARGET_TYPE:
                        structure.setFieldValue(column, userDataToFill, line.getString(line.getColumnIndex(TARGET_TYPE_COLUMN)));
                        break;
                    case TARGET_ID:
                        // Same NULL guard as the integer slots, so an absent target leaves the
                        // field as it was and does not become 0.
                        if (!line.isNull(line.getColumnIndex(TARGET_ID_COLUMN))) {
                            structure.setFieldValue(column, userDataToFill, line.getInt(line.getColumnIndex(TARGET_ID_COLUMN)));
                        }
                        break;
                    case USER_ID:
                        structure.setFieldValue(column, userDataToFill, StringUtils.unescapeSQL(line.getString(line.getColumnIndex(USER_ID_COLUMN))));
                        break;
                    case SHERPA_KEY:
                        structure.setFieldValue(column, userDataToFill, StringUtils.unescapeSQL(line.getString(line.getColumnIndex(SHERPA_KEY_COLUMN))));
                        break;
                    case CREATE_ORIGIN:
                        structure.setFieldValue(column, userDataToFill, StringUtils.unescapeSQL(line.getString(line.getColumnIndex(CREATE_ORIGIN_COLUMN))));
                        break;
                    case UPDATE_ORIGIN:
                        structure.setFieldValue(column, userDataToFill, StringUtils.unescapeSQL(line.getString(line.getColumnIndex(UPDATE_ORIGIN_COLUMN))));
                        break;
                    case DELETE_ORIGIN:
                        structure.setFieldValue(column, userDataToFill, StringUtils.unescapeSQL(line.getString(line.getColumnIndex(DELETE_ORIGIN_COLUMN))));
                        break;
					case EXT_KEY:
						structure.setFieldValue(column, userDataToFill, StringUtils.unescapeSQL(line.getString(line.getColumnIndex(EXT_KEY_COLUMN))));
						break;
                    case LAST_SYNC_DT:
                        // A timestamp is copied only when it is greater than 0, so 0 means not set
                        // and the field keeps its current value.
                        long lastSyncDt = line.getLong(line.getColumnIndex(LAST_SYNC_DT_COLUMN));
                        if(lastSyncDt > 0) {
                            structure.setFieldValue(column, userDataToFill, lastSyncDt);
                        }
                        break;
                    case CREATE_DT:
                        long createDt = line.getLong(line.getColumnIndex(CREATE_DT_COLUMN));
                        if(createDt > 0) {
                            structure.setFieldValue(column, userDataToFill, createDt);
                        }
                        break;
                    case UPDATE_DT:
                        long updateDt = line.getLong(line.getColumnIndex(UPDATE_DT_COLUMN));
                        if(updateDt > 0) {
                            structure.setFieldValue(column, userDataToFill, updateDt);
                        }
                        break;
                    case DELETE_DT:
                        long deleteDt = line.getLong(line.getColumnIndex(DELETE_DT_COLUMN));
                        if(deleteDt > 0) {
                            structure.setFieldValue(column, userDataToFill, deleteDt);
                        }
                        break;
                }
            } catch (ParseException e) {
                // Only date parsing raises ParseException; other failures propagate and stop the
                // fill partway through.
                Timber.e(e, "Error while parsing parameter from entity.");
            }
        }
	}
	
	/**
	 * Builds a query by example: every writable field of the sample entity that holds a usable
	 * value becomes an equality filter, and null or empty fields place no filter. The user id
	 * filter is added first and only when userId is non-empty.
	 */
	public static UserDataQuery queryFromEntity(Context context, IUserDataEntity userData, String userId, String sql) {
		UserDataQuery query = UserDataQuery.newQuery(context, sql);
		if (StringUtils.isNotNullAndNotEmpty(userId)) {
			query.filter(ColumnType.USER_ID, userId);
		}
		
		UserDataEntityClassStructure structure = UserDataProvider.getStructure(userData);
		
		for(ColumnType column : structure.getWritableFields()) {
			switch(column) {
				case PARAM_USER_DATA_ID:
				case PARAM_INT:
				case PARAM_INT2:
				case PARAM_INT3:
				case PARAM_INT4:
				case PARAM_INT5:
				case PARAM_INT6:
				case PARAM_INT7:
				case PARAM_INT8:
				case PARAM_INT9:
				case PARAM_INT10:
				case TARGET_ID:
					// Integer slots, the local row id and the target id are filtered only when
					// they are non-null, so a sample with only TARGET_ID set filters on target
					// alone.
					Integer intValue = (Integer)structure.getFieldValue(column, userData);
					if (intValue != null) {
						query.filter(column, intValue.intValue());
					}
					break;
				case PARAM_BOOL:
					Boolean boolVal = (Boolean)structure.getFieldValue(column, userData);
					if (boolVal != null) {
						// Matches the storage form used on read: true filters on 1 and false on 0.
						query.filter(column, boolVal ? 1 : 0);
					}
					break;
				case PARAM_DATE_1:
				case PARAM_DATE_2:
				case PARAM_DATE_3:
				case PARAM_DATE_4:
				case PARAM_DATE_5:
				case PARAM_DATE_6:
				case PARAM_DATE_7:
				case PARAM_DATE_8:
				case PARAM_DATE_9:
				case PARAM_DATE_10:
					Date date = (Date)structure.getFieldValue(column, userData);
					if (date != null) {
						query.filter(column, date);
					}
					break;
				case PARAM_STRING_1:
				case PARAM_STRING_2:
				case PARAM_STRING_3:
				case PARAM_STRING_4:
				case PARAM_STRING_5:
				case PARAM_STRING_6:
				case PARAM_STRING_7:
				case PARAM_STRING_8:
				case PARAM_STRING_9:
				case PARAM_STRING_10:
				case CLASS:
                case GROUP_NAME:
                case TARGET_TYPE:
                case USER_ID:
                case SHERPA_KEY:
                case CREATE_ORIGIN:
                case UPDATE_ORIGIN:
                case DELETE_ORIGIN:
				case EXT_KEY:
					String stringVal = (String)structure.getFieldValue(column, userData);
					// Empty strings count as absent here, so a sample cannot filter on a column
					// that equals "".
					if (StringUtils.isNotNullAndNotEmpty(stringVal)) {
						query.filter(column, stringVal);
					}
					break;
                case LAST_SYNC_DT:
                case CREATE_DT:
                case UPDATE_DT:
                case DELETE_DT:
                    Long longVal = (Long)structure.getFieldValue(column, userData);
                    // Timestamps take part only when positive, matching the read path where 0
                    // means unset; they are passed to the filter as decimal text.
                    if (longVal != null && longVal > 0) {
                        query.filter(column, String.valueOf(longVal));
                    }
                    break;
			}
		}
		
		return query;
	}

	/**
	 * Process a get result with one line
	 * 
	 * @param query
	 * @param userDataToFill
	 */
	private static void parseGetResultToEntity(SQLiteQuery query, final IUserDataEntity userDataToFill){
		// The callback fills the caller's entity from the cursor row it is given; if no row
		// matches, the entity is left as it was, which UserDataQueryResult relies on.
		query.applyTemplate(cursor -> {
			parseResultLineToEntity(cursor, userDataToFill);
			return userDataToFill;
		}, null);
	}

	public static void getEntityBySherpaKey(Context context, 
			String sherpakey, 
			IUserDataEntity userDataToFill) {
		
		// Loads by sherpa key into the entity the caller supplies.
		parseGetResultToEntity(
				SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_user_data_by_id)
					.addStringParam(SHERPA_KEY_PARAM_NAME, sherpakey), 
				userDataToFill);
	}
	
	public static void getEntityById(Context context, 
			String id, 
			IUserDataEntity userDataToFill) {
		// Loads by the local numeric id column; the ":id" placeholder is written inline and has no
		// constant like the others.
		parseGetResultToEntity(
				SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_user_data_by_id_id)
					.addStringParam(":id", id), 
				userDataToFill);
	}

	/**
	 * Defers execution; the wrapper runs the query only when execute is given a factory to make
	 * the target entity.
	 */
	public static UserDataQueryWrapper queryBySherpaKey(Context context, String sherpaKey) {
		SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_user_data_by_id)
				.addStringParam(SHERPA_KEY_PARAM_NAME, sherpaKey);
		return new UserDataQueryWrapper(query);
	}
	
	/**
	 * Process a get result with one line
	 * Note: Target type and id cannot be null
	 * 
	 * @param context
	 * @param targetid Cannot be null
	 * @param targetype Cannot be null
	 * @param userDataToFill
	 */
	@Deprecated
	public static void getEntityByTarget(Context context, 
			Integer targetid, 
			TargetType targetype, 
			IUserDataEntity userDataToFill) {
		// Filters on target and also on the class and group of the entity being filled, so a row
		// of another entity kind on the same target is not loaded into it. targetid and targetype
		// must be non-null, since both are dereferenced.
		parseGetResultToEntity(
				SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_user_data_by_target)
					.addParam(TARGETID_PARAM_NAME, targetid.intValue())
					.addStringParam(TARGETTYPE_PARAM_NAME, targetype.toString())
					.addStringParam(CLASS_PARAM_NAME, userDataToFill.getClassType())
					.addStringParam(GROUP_PARAM_NAME, userDataToFill.getGroupType()), 
				userDataToFill); 
	}

	/**
	 * Process a get result with multiple line
	 * 
	 * @param context the app context
	 * @param targetid Cannot be null
	 * @param targetype Cannot be null
	 * @param userDataToFill
	 */
	public static void getEntitiesByTarget(Context context, 
			Integer targetid, 
			TargetType targetype,
			List<IUserDataEntity> userDataToFill, 
			IUserDataFactory userDataFactory) {
		// Same lookup with no row filter, so every matching row becomes an entity.
		getEntitiesByTarget(context, targetid, targetype,
				userDataToFill, userDataFactory, null);
	}		
	
	/**
	 * Process a get result with multiple lines
	 * 
	 * @param context the app context
	 * @param targetid Cannot be null
	 * @param targetype Cannot be null
	 * @param userDataToFill
	 */
	@Deprecated
	public static <T extends IUserDataEntity> void getEntitiesByTarget(Context context, 
			Integer targetid, 
			TargetType targetype,
			List<T> userDataToFill, 
			IUserDataFactory userDataFactory, IDataFilter filter) {
		// A throwaway instance from the factory supplies the class and group names for the query,
		// because the list may start empty.
		IUserDataEntity userDataToFillSample = userDataFactory.create();
		
		parseGetResultsToEntity(
				SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_user_data_by_target)
					.addParam(TARGETID_PARAM_NAME, targetid.intValue())
					.addStringParam(TARGETTYPE_PARAM_NAME, targetype.toString())
					.addStringParam(CLASS_PARAM_NAME, userDataToFillSample.getClassType())
					.addStringParam(GROUP_PARAM_NAME, userDataToFillSample.getGroupType()), 
				userDataToFill, userDataFactory, filter);
	}

	/**
	 * Runs a query the caller has already built through the same row-to-entity path, appending
	 * results to the caller's list.
	 */
	public static <T extends IUserDataEntity> void getEntities(Context context,
				SQLiteQuery query,
				List<T> userDataToFill, 
				IUserDataFactory userDataFactory, IDataFilter filter) {
		parseGetResultsToEntity(query, userDataToFill, userDataFactory, filter);	
	}
	
	/**
	 * Process a get result with multiple line
	 * 
	 * @param query
	 * @param userDataToFill
	 */
	private static <T extends IUserDataEntity> void parseGetResultsToEntity(SQLiteQuery query, 
			final List<T> userDataToFill, 
			final IUserDataFactory userDataFactory, 
			final IDataFilter filter) {
		// The do-while handles the row the cursor is on before it advances, so it expects
		// applyTemplate to pass a cursor already on its first row. Each row that passes the
		// optional filter gets a fresh entity from the factory and is appended in cursor order,
		// and rows the filter rejects are skipped.
		query.applyTemplate(cursor -> {
			do {
				if (filter == null || filter.filter(cursor)) {
					T userData = (T)userDataFactory.create();
					parseResultLineToEntity(cursor, userData);
					userDataToFill.add(userData);						
				}					
			} while (cursor.moveToNext());
			
			return null;
		}, null);
	}
	
	/**
	 * Test if the target contain any down line data.
	 * 
	 * @param context
	 * @param targetid
	 * @param targetype
	 * @param entity
	 * @return true is down line data belonging to the group exist.
	 */
	public static boolean containUserData(Context context, 
			Integer targetid, 
			TargetType targetype, 
			IUserDataEntity entity) {
		// Uses the entity only for its class and group names; its field values are ignored.
		return containUserData(context, targetid, targetype, entity.getClassType(), entity.getGroupType());
	}
	
	/**
	 * Test if the target contain any down line data.
	 * 
	 * @param context
	 * @param targetid
	 * @param targetype
	 * @param classname
	 * @param groupname
	 * @return true is down line data belonging to the group exist.
	 */
	public static boolean containUserData(Context context, 
			Integer targetid, 
			TargetType targetype, 
			String classname,
			String groupname) {
		// The exists query's long result is compared with 0, so any nonzero count counts as
		// present; targetid and targetype must be non-null.
		return 0 != SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_user_data_exist)
				.addParam(TARGETID_PARAM_NAME, targetid.intValue())
				.addStringParam(TARGETTYPE_PARAM_NAME, targetype.toString())
				.addStringParam(CLASS_PARAM_NAME, classname)
				.addStringParam(GROUP_PARAM_NAME, groupname)
				.execForLong();
	}
	
	/**
	 * Associate a SherpaKey to its own ID.
	 * @param context
	 * @param sherpaKey
	 * @return The local ID of the entity.
	 */
	public static Integer dataIDFromSherpaKey(Context context, String sherpaKey) {
		// Maps a sherpa key to the local numeric id through the resolve SQL's single int result.
		return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_user_data_resolve_id)
				.addStringParam(SHERPA_KEY_PARAM_NAME, sherpaKey)
				.execForInt();
	}

	/**
	 * Holds a prepared lookup query until execute picks the entity type, so one query can be read
	 * into whichever entity class the caller needs.
	 */
	public static class UserDataQueryWrapper {
		private SQLiteQuery query;

		public UserDataQueryWrapper(SQLiteQuery query) {
			this.query = query;
		}

		/**
		 * A new entity is made for each call and filled by the single-row parser; whether a row
		 * was found is decided later by apply.
		 */
		public <T extends IUserDataEntity> UserDataQueryResult<T> execute(UserDataFactory<T> userDataFactory) {
			T entity = userDataFactory.create();
			parseGetResultToEntity(query, entity);

			return new UserDataQueryResult<T>(entity);
		}

		/**
		 * Carries the entity produced by execute; the constructor is private so only execute
		 * creates it.
		 */
		public static class UserDataQueryResult<T extends IUserDataEntity> {
			private T entity;

			private UserDataQueryResult(T entity) {
				this.entity = entity;
			}

			public void apply(ResultStrategy<T> strategy) {
				// A row was found only if parsing set the id, which the parser always does from
				// sherpa_key; an entity fresh from the factory with no id leads to onFail.
				if (entity.getId() != null) {
					strategy.onSuccess(entity);
				} else {
					strategy.onFail();
				}
			}
		}
	}

	/**
	 * Callback pair for UserDataQueryResult.apply; exactly one of the two methods is called for
	 * each apply call.
	 */
	public interface ResultStrategy<T extends IUserDataEntity> {
		void onSuccess(T entity);
		void onFail();
	}

	/**
	 * Makes a blank entity for each result row and, in the target lookup, one sample for class and
	 * group names.
	 */
	public interface IUserDataFactory {
		IUserDataEntity create();
	}
	
	/**
	 * Checked against each cursor row before an entity is made; the Boolean return is unboxed, so
	 * returning null throws instead of skipping the row.
	 */
	public interface IDataFilter {
		Boolean filter(Cursor cursor);
	}
}
