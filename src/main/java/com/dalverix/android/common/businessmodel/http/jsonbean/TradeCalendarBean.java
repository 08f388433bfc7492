/*
 * Holds a paged calendar reply as plain fields in three nested levels: the reply, a page with its
 * counters and date groups, and the items inside each group. Callers walk getData(), then
 * getData2(), then each group's getData3(). Any level left unset is null, so each step needs a
 * null check before the next. Getters return the stored list objects themselves, so a caller that
 * edits a list edits this bean.
 */
package com.dalverix.android.common.businessmodel.http.jsonbean;

import java.util.List;

/**
 * Trade calendar page: data2 holds one entry per date, data3 its items.
 */
public class TradeCalendarBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nesting lets this class and the deeper ones be built without an enclosing instance,
     * which a reflection-based binder needs.
     */
    public static class DataBean {
        /**
         * total and current are ints that read 0 when never set, which cannot be told apart from a
         * real 0.
         */
        private int total;
        private int current;
        private List<Data2Bean> data2;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public List<Data2Bean> getData2() {
            return data2;
        }

        public void setData2(List<Data2Bean> data2) {
            this.data2 = data2;
        }

        /**
         * Each group has its own date. A group whose items were never set returns null from
         * getData3, not an empty list, so loops over groups need a guard per group.
         */
        public static class Data2Bean {
            private String date;
            private List<Data3Bean> data3;

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public List<Data3Bean> getData3() {
                return data3;
            }

            public void setData3(List<Data3Bean> data3) {
                this.data3 = data3;
            }

            public static class Data3Bean {
                private String id;
                /**
                 * An item has its own date and time fields, separate from its group's date, and
                 * nothing here keeps the two in agreement.
                 */
                private String date;
                private String time;
                private String exchangeNo;
                private String contractNo;
                private String content;
                /**
                 * importance is an int, so an item without it reads 0.
                 */
                private int importance;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getDate() {
                    return date;
                }

                public void setDate(String date) {
                    this.date = date;
                }

                public String getTime() {
                    return time;
                }

                public void setTime(String time) {
                    this.time = time;
                }

                public String getExchangeNo() {
                    return exchangeNo;
                }

                public void setExchangeNo(String exchangeNo) {
                    this.exchangeNo = exchangeNo;
                }

                public String getContractNo() {
                    return contractNo;
                }

                public void setContractNo(String contractNo) {
                    this.contractNo = contractNo;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public int getImportance() {
                    return importance;
                }

                public void setImportance(int importance) {
                    this.importance = importance;
                }
            }
        }
    }
}
