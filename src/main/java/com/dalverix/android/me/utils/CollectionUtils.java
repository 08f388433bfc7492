/*
 * Provides generic list helpers for map, filter and reduce, plus three ready-made callback classes
 * for integers and strings. Each helper walks the input list once, in order, and passes every
 * element to the callback interface it is given. map and filter build and return a new ArrayList
 * and never modify the input list. reduce instead carries an accumulator through the callback,
 * starting from the value the caller supplies.
 */
package com.dalverix.android.me.utils;

import java.util.ArrayList;
import java.util.List;

public class CollectionUtils {
    public interface ListMapper<E, K> {
        K mapper(E element);
    }

    public interface ListFilter<E> {
        boolean filter(E element);
    }

    public interface ListReducer<E, K> {
        K reduce(K accumulator, E element);
    }

    /**
     * With these callbacks, mapping [1, 2] gives [5, 10], filtering keeps only values above 5, and
     * reducing sums the elements onto the starting value.
     */
    public static class CollectionUtilsForInteger implements ListMapper<Integer,Integer>,ListFilter<Integer>,ListReducer<Integer,Integer>{

        @Override
        public Integer mapper(Integer element) {
            return element*5;
        }

        @Override
        public boolean filter(Integer element) {
            return element > 5;
        }

        @Override
        public Integer reduce(Integer accumulator, Integer element) {
            return accumulator + element;
        }
    }

    /**
     * The mapper turns 3 into "hello number 3"; the reducer appends each integer's digits, so
     * reducing [1, 2] from "n" gives "n12".
     */
    public static class CollectionUtilsForIntegerToString implements ListMapper<Integer,String>, ListReducer<Integer,String>{

        @Override
        public String mapper(Integer element) {
            return "hello number " + element;
        }

        @Override
        public String reduce(String accumulator, Integer element) {
            return accumulator + element;
        }
    }

    /**
     * The filter keeps only strings of exactly five characters; the reducer appends each element
     * followed by a space, so the result always ends with a trailing space when the list is
     * non-empty.
     */
    public static class CollectionUtilsForString implements ListMapper<String, String>,ListFilter<String>,ListReducer<String,String>{

        @Override
        public String mapper(String element) {
            return element.toUpperCase();
        }

        @Override
        public boolean filter(String element) {
            return element.length() == 5;
        }

        @Override
        public String reduce(String accumulator, String element) {
            return accumulator + element + " ";
        }
    }

    /**
     * Output keeps the input order and has the same size; a null originList throws
     * NullPointerException from the enhanced for loop.
     */
    public static <E,K> List<K> map(List<E> originList,ListMapper<E,K> mLisMapper){
        List<K> resultList = new ArrayList<>();

        for (E e:originList){
            K k = mLisMapper.mapper(e);
            resultList.add(k);
        }
        return resultList;
    }

    public static <E> List<E> filter(List<E> originList,ListFilter<E> mListFilter){
        List<E> resultList = new ArrayList<>();

        for (E e:originList){
            if (mListFilter.filter(e)){
                resultList.add(e);
            }
        }

        return resultList;
    }

    /**
     * For an empty list the initial value is returned unchanged; otherwise the result is whatever
     * the last callback call returned.
     */
    public static <E,K> K reduce(List<E> originList,ListReducer<E,K> mListReducer, K initial){
        List<K> resultList = new ArrayList<>();

        for (E e:originList){
            initial = mListReducer.reduce(initial,e);
        }

        return initial;
    }
}
