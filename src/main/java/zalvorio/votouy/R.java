package zalvorio.votouy;

public final class R {

    private R() { }

    public static final class color {

        private color() { }

        public static int black = 0x7f050021;

        public static int ic_launcher_background = 0x7f050069;

        public static int white = 0x7f05030d;
    }

    public static final class drawable {

        private drawable() { }

        public static int ic_launcher = 0x7f0700a0;

        public static int ic_launcher_background = 0x7f0700a1;

        public static int ic_launcher_foreground = 0x7f0700a2;

        public static int ico_logo = 0x7f0700ab;
    }

    public static final class id {

        private id() { }

        public static int container = 0x7f08007e;

        public static int webView = 0x7f0801ec;

        public static int webViewContacto = 0x7f0801ed;

        public static int webViewDondeVoto = 0x7f0801ee;

        public static int webViewEncuestas = 0x7f0801ef;

        public static int webViewEncuestasBalotaje = 0x7f0801f0;

        public static int webViewEncuestasInicio = 0x7f0801f1;

        public static int webViewEncuestasNacionales = 0x7f0801f2;

        public static int webViewEstadisticas = 0x7f0801f3;

        public static int webViewEstadisticasGenero = 0x7f0801f4;

        public static int webViewInformeEspecial = 0x7f0801f5;

        public static int webViewInformesEspeciales = 0x7f0801f6;

        public static int webViewInicio = 0x7f0801f7;

        public static int webViewMuroPartido = 0x7f0801f8;

        public static int webViewNoticia = 0x7f0801f9;

        public static int webViewNoticias = 0x7f0801fa;

        public static int webViewNotificacion = 0x7f0801fb;

        public static int webViewNotificaciones = 0x7f0801fc;

        public static int webViewResultadoAllanamientos = 0x7f0801fd;

        public static int webViewResultadoBalotaje = 0x7f0801fe;

        public static int webViewResultadoInterna = 0x7f0801ff;

        public static int webViewResultadoNacionales = 0x7f080200;

        public static int webViewResultadoSeguridad = 0x7f080201;

        public static int webViewVotoUYIA = 0x7f080202;
    }

    public static final class layout {

        private layout() { }

        public static int activity_contacto = 0x7f0b001c;

        public static int activity_donde_voto = 0x7f0b001d;

        public static int activity_encuestas = 0x7f0b001e;

        public static int activity_encuestas_balotaje = 0x7f0b001f;

        public static int activity_encuestas_inicio = 0x7f0b0020;

        public static int activity_encuestas_nacionales = 0x7f0b0021;

        public static int activity_estadisticas = 0x7f0b0022;

        public static int activity_estadisticas_genero = 0x7f0b0023;

        public static int activity_informe_especial = 0x7f0b0024;

        public static int activity_informes_especiales = 0x7f0b0025;

        public static int activity_inicio = 0x7f0b0026;

        public static int activity_main = 0x7f0b0027;

        public static int activity_muro_partido = 0x7f0b0028;

        public static int activity_noticia = 0x7f0b0029;

        public static int activity_noticias = 0x7f0b002a;

        public static int activity_notificacion = 0x7f0b002b;

        public static int activity_notificaciones = 0x7f0b002c;

        public static int activity_resultado_allanamientos = 0x7f0b002d;

        public static int activity_resultado_balotaje = 0x7f0b002e;

        public static int activity_resultado_interna = 0x7f0b002f;

        public static int activity_resultado_nacional = 0x7f0b0030;

        public static int activity_resultado_seguridad = 0x7f0b0031;

        public static int activity_votouy_ia = 0x7f0b0032;
    }

    public static final class mipmap {

        private mipmap() { }

        public static int ic_launcher = 0x7f0d0000;

        public static int ic_launcher_foreground = 0x7f0d0001;

        public static int ic_launcher_round = 0x7f0d0002;
    }

    public static final class string {

        private string() { }

        public static int app_name = 0x7f10001c;

        public static int default_notification_channel_id = 0x7f10003a;

        public static int default_web_client_id = 0x7f10003b;

        public static int firebase_database_url = 0x7f100042;

        public static int gcm_defaultSenderId = 0x7f100043;

        public static int google_api_key = 0x7f100044;

        public static int google_app_id = 0x7f100045;

        public static int google_crash_reporting_api_key = 0x7f100046;

        public static int google_storage_bucket = 0x7f100047;

        public static int project_id = 0x7f1000b6;
    }

    public static final class style {

        private style() { }

        public static int Base_Theme_VotoUY = 0x7f110078;

        public static int Theme_VotoUY = 0x7f110272;
    }

    public static final class xml {

        private xml() { }

        public static int backup_rules = 0x7f130000;

        public static int data_extraction_rules = 0x7f130001;
    }
}
