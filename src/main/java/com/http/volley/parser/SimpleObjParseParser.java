package com.http.volley.parser;

import org.json.JSONObject;

/**
 * The data read into a new object of the class, which reads itself.
 */
public class SimpleObjParseParser implements DataParser {
    public interface JsonReadable {
        void toObject(JSONObject json);
    }

    public final Class<? extends JsonReadable> objClass;

    public SimpleObjParseParser(Class<? extends JsonReadable> objClass) {
        this.objClass = objClass;
    }

    @Override
    public Object parse(JSONObject data) throws Exception {
        JsonReadable obj = objClass.newInstance();
        obj.toObject(data);
        return obj;
    }
}
