package cn.com.obrafen.startup;

public class StartupBase {
}
