package com.tech.instavote;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    @Test
    public void showsThePhotoAndBackCloses() throws Exception {
        byte[] png = TestBackend.png(30, 20);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/p.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        try {
            Intent intent = new Intent().putExtra("photo", "http://127.0.0.1:" + server.getAddress().getPort() + "/p.png");
            PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
            ImageView view = (ImageView) photo.findViewById(R.id.iv_photo);
            TestBackend.waitFor(() -> view.getDrawable() != null);

            photo.findViewById(R.id.back).performClick();
            assertTrue(photo.isFinishing());
        } finally {
            server.stop(0);
        }
    }
}
