/*
 * Keeps a singleton registry from form action names to JSSubmitActionFactory. The constructor
 * registers four types and copies them into a fixed default map. registerFactory overrides an
 * entry, and unregisterFactory puts the default back. buildSubmitFormAction strips the asset
 * prefix from the form action and returns the registered factory, or a new
 * DefaultSubmitFormActionFactory when none matches.
 */
package com.syrivel.infrastructure.android.view.template.js.action.submit;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitFormActionFactory {

    private static final SubmitFormActionFactory instance = new SubmitFormActionFactory();
    /**
     * Live map that registerFactory and unregisterFactory change. Keys are type.toString() values.
     */
    private Map<String,JSSubmitActionFactory> factoryMap = new HashMap<>();
    /**
     * Snapshot taken right after the built-in registrations, used by unregisterFactory to restore
     * entries.
     */
    private final Map<String,JSSubmitActionFactory> defaultFactoryMap;

    private SubmitFormActionFactory(){
        registerFactory(SubmitFormActionType.REGISTER,new SubmitRegisterFormActionFactory());
        registerFactory(SubmitFormActionType.ALT_EMAIL,new AltEmailSubmitFormActionFactory());
        registerFactory(SubmitFormActionType.SURVEY, new SubmitSurveyFormActionFactory());
        registerFactory(SubmitFormActionType.LOGIN,new DefaultSubmitFormActionFactory());

        defaultFactoryMap = new HashMap<>();
        defaultFactoryMap.putAll(factoryMap);
    }

    public static SubmitFormActionFactory getSubmitFormActionFactoryInstance(){
        return instance;
    }

    public void registerFactory(SubmitFormActionType type, JSSubmitActionFactory factory){
        // A page form action matches only if, after the prefix is stripped, it equals this
        // toString() value exactly.
        factoryMap.put(type.toString(),factory);
    }

    public void unregisterFactory(SubmitFormActionType type){
        // Restores the built-in factory for the type.
        factoryMap.put(type.toString(),defaultFactoryMap.get(type.toString()));
    }

    public static JSSubmitActionFactory buildSubmitFormAction(JSONObject jsonAction) throws JSONException {
        String formAction = jsonAction.getString(SubmitForm.FORM_ACTION_NAME);
        formAction = formAction.replace("file:///android_asset/", "");

        SubmitFormActionFactory factory = SubmitFormActionFactory.instance;
        if(factory.factoryMap.containsKey(formAction)){
            return factory.factoryMap.get(formAction);
        }
        // Unmatched actions get a fresh default factory each time.
        return new DefaultSubmitFormActionFactory();
    }

}
