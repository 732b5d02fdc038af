package com.talvinor.ikesoundboard;

public final class R {
    public static final class array {
        public static final int filename_array=0x7f060000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int icon=0x7f020001;
    }
    public static final class id {
        public static final int Button01=0x7f080004;
        public static final int Button02=0x7f080008;
        public static final int Button03=0x7f080005;
        public static final int Button04=0x7f080009;
        public static final int Button05=0x7f080006;
        public static final int Button06=0x7f08000a;
        public static final int Button07=0x7f080007;
        public static final int Button08=0x7f08000b;
        public static final int More=0x7f08000c;
        public static final int adView=0x7f080003;
        public static final int button_cancel=0x7f080002;
        public static final int button_notification=0x7f080001;
        public static final int button_ringtone=0x7f080000;
    }
    public static final class layout {
        public static final int dialog=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class menu {
        public static final int menu=0x7f070000;
    }
    public static final class raw {
        public static final int aether=0x7f040000;
        public static final int crowd_ike=0x7f040001;
        public static final int great_aether=0x7f040002;
        public static final int i_fight_for_my_friends=0x7f040003;
        public static final int prepare_yourself=0x7f040004;
        public static final int youll_get_no_sympathy=0x7f040005;
        public static final int youre_open=0x7f040006;
        public static final int youre_through=0x7f040007;
    }
    public static final class string {
        public static final int admob_publisher_id=0x7f05000b;
        public static final int app_name=0x7f050008;
        public static final int bugsense_api_key=0x7f05000a;
        public static final int button01=0x7f05000c;
        public static final int button02=0x7f05000d;
        public static final int button03=0x7f05000e;
        public static final int button04=0x7f05000f;
        public static final int button05=0x7f050010;
        public static final int button06=0x7f050011;
        public static final int button07=0x7f050012;
        public static final int button08=0x7f050013;
        public static final int button_cancel=0x7f050003;
        public static final int button_notification=0x7f050002;
        public static final int button_ringtone=0x7f050001;
        public static final int filename_prefix=0x7f050009;
        public static final int market_error=0x7f050006;
        public static final int menu_more=0x7f050007;
        public static final int save_error=0x7f050005;
        public static final int save_message=0x7f050000;
        public static final int toast_text=0x7f050004;
    }
}
