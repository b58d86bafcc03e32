/*
 * Carries a search response, made of an error message, an integer code and a list of keywords,
 * plus a Long key. It also supplies a greenDAO converter that stores the keyword list in a single
 * JSON text column.
 */
package com.almefen.ex.flying.search.data.source;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class SearchBean {

    private String errmsg;
    private int code;
    private List<String> keywords;

    private Long id;

    public SearchBean(String errmsg, int code, List<String> keywords, Long id) {
        this.errmsg = errmsg;
        this.code = code;
        this.keywords = keywords;
        this.id = id;
    }

    public SearchBean() {
    }

    public int getCode() {
        return code;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public Long getId() {
        return id;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    /**
     * Converts the keyword list to JSON array text and back through Gson; null stays null in both
     * directions, so a missing list and an empty one stay distinct.
     */
    public static class KeywordsConverter implements PropertyConverter <List<String>, String>{
        @Override
        public String convertToDatabaseValue(List<String> entityProperty) {
            return serialize(entityProperty);
        }

        @Override
        public List<String> convertToEntityProperty(String databaseValue) {
            return deserialize(databaseValue);
        }

        public String serialize(List<String> keywords){
            // A new Gson is made on each call; for example the list a, b becomes the text
            // ["a","b"].
            return keywords == null?null:new Gson().toJson(keywords);
        }
        public List<String> deserialize(String str){
            // The anonymous TypeToken subclass keeps the generic type List<String> at runtime, so
            // Gson knows to build a list of strings.
            return str == null?null:new Gson().<List<String>>fromJson(str,new TypeToken<List<String>>(){}.getType());
        }
    }

}
