/*
 * Holds a list of exchange and code pairs, and Bean defines equality over both fields so that
 * duplicate pairs can be found with sets or List.contains.
 */
package com.dalverix.android.common.businessmodel.http.entity;

import java.util.List;

/**
 * Request of option contracts for a list of commodities.
 */
public class OptionAEntity {
    private List<Bean> list;

    public List<Bean> getList() {
        return list;
    }

    public void setList(List<Bean> list) {
        this.list = list;
    }

    public static class Bean {
        private String exchangeNo;
        private String code;

        public String getExchangeNo() {
            return exchangeNo;
        }

        public void setExchangeNo(String exchangeNo) {
            this.exchangeNo = exchangeNo;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        /**
         * Two beans are equal when both exchangeNo and code match, and Objects.equals treats two
         * nulls as equal, so ("X","A") equals ("X","A") but not ("X",null).
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Bean)) return false;
            Bean bean = (Bean) o;
            return java.util.Objects.equals(exchangeNo, bean.exchangeNo) && java.util.Objects.equals(code, bean.code);
        }

        /**
         * Hashes the same two fields that equals compares, which keeps HashSet and HashMap lookups
         * consistent, but changing either field after insertion makes the entry unfindable.
         */
        @Override
        public int hashCode() {
            return java.util.Objects.hash(exchangeNo, code);
        }
    }
}
