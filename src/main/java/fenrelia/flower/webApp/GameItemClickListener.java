package fenrelia.flower.webApp;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import fenrelia.smartdrawer.R;

/**
 * Opens the chosen game (its address from R.string.html5_game_url and the game's slug) in
 * WebAppActivity, and closes the picker.
 */
final class GameItemClickListener implements AdapterView.OnItemClickListener {
    final HTML5GamePicker picker;

    GameItemClickListener(HTML5GamePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Intent intent = new Intent("fenrelia.flower.webApp");
        intent.setClass(picker, WebAppActivity.class);
        intent.putExtra("url", picker.getString(R.string.html5_game_url, picker.gameSlugs[position]));
        picker.startActivity(intent);
        picker.finish();
    }
}
