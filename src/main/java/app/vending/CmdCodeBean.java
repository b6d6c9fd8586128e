/*
 * Model of a command code with a name and a list of child codes, each child exposing its own code
 * and name.
 */
package app.vending;

import java.util.List;

public final class CmdCodeBean {
    private List<CmdCodeChildBean> childCodes;
    private String code;
    private String name;

    @Override
    public String toString() {
        // The top-level code is left out of this text; only the name and children appear.
        return "CMDCodeBean{name='" + this.name + '\'' + ", childCodes=" + this.childCodes + '}';
    }

    public List<CmdCodeChildBean> getChildCodes() {
        return this.childCodes;
    }

    public String getCode() {
        return this.code;
    }


    public static class CmdCodeChildBean {
        private String code;
        private String name;

        @Override
        public String toString() {
            return "CMDCodeChildBean{name='" + this.name + '\'' + ", code='" + this.code + '\'' + '}';
        }

        public String getCode() {
            return this.code;
        }

        public String getName() {
            return this.name;
        }
    }
}
