// Stand-in for the evvitra ad SDK's ad response model (the SDK is not served by any registry); written for this project.
// Field names are the JSON keys; Serializable because VideoManager passes it as an intent extra.
package cn.evvitra.ad.data.network.model;

import java.io.Serializable;
import java.util.List;

public class BaseData<T> implements Serializable {

    private int status;
    private int w;
    private int h;
    private boolean is_gdt;
    private String ldp;
    private String tagid;
    private int interact_type;
    private int vtype;
    private T nativead;
    private List<String> clk_tracking;
    private List<String> imp_tracking;
    private List<String> dp_tracking;
    private List<DownloadAdData> conv_tracking;
    private Video video;

    public int getStatus() {
        return status;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public boolean isIs_gdt() {
        return is_gdt;
    }

    public String getLdp() {
        return ldp;
    }

    public void setLdp(String ldp) {
        this.ldp = ldp;
    }

    public String getTagid() {
        return tagid;
    }

    public int getInteract_type() {
        return interact_type;
    }

    public int getVtype() {
        return vtype;
    }

    public T getNativead() {
        return nativead;
    }

    public List<String> getClk_tracking() {
        return clk_tracking;
    }

    public List<String> getImp_tracking() {
        return imp_tracking;
    }

    public List<String> getDp_tracking() {
        return dp_tracking;
    }

    public List<DownloadAdData> getConv_tracking() {
        return conv_tracking;
    }

    public Video getVideo() {
        return video;
    }

    public static class DownloadAdData implements Serializable {
        private int track_type;
        private String url;

        public int getTrack_type() {
            return track_type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class Video implements Serializable {
        private String vurl;
        private int keep;
        private String endpage_html;
        private List<String> vm_d_succ;
        private List<String> vm_p_start;
        private List<String> vm_p_succ;
        private List<String> vm_p_fail;
        private List<String> vm_p_mute;
        private List<String> vm_p_unmute;
        private List<String> vm_p_interrupt;
        private List<PlayTracking> vm_p_tracking;

        public String getVurl() {
            return vurl;
        }

        public int getKeep() {
            return keep;
        }

        public String getEndpage_html() {
            return endpage_html;
        }

        public List<String> getVm_d_succ() {
            return vm_d_succ;
        }

        public List<String> getVm_p_start() {
            return vm_p_start;
        }

        public List<String> getVm_p_succ() {
            return vm_p_succ;
        }

        public List<String> getVm_p_fail() {
            return vm_p_fail;
        }

        public List<String> getVm_p_mute() {
            return vm_p_mute;
        }

        public List<String> getVm_p_unmute() {
            return vm_p_unmute;
        }

        public List<String> getVm_p_interrupt() {
            return vm_p_interrupt;
        }

        public List<PlayTracking> getVm_p_tracking() {
            return vm_p_tracking;
        }
    }

    public static class PlayTracking implements Serializable {
        private int play_sec;
        private List<String> list;

        public int getPlay_sec() {
            return play_sec;
        }

        public List<String> getList() {
            return list;
        }
    }
}
