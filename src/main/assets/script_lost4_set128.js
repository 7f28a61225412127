(function () {
    var base = 0.00000001, set = 0.00000128, stake = base, lost = 0;
    function el(id) { return document.getElementById(id); }
    function shown(id) { return el(id).style.display != 'none'; }
    function bet() {
        el('double_your_btc_payout_multiplier').value = '2';
        el('double_your_btc_stake').value = stake.toFixed(8);
        el('double_your_btc_bet_win').style.display = 'none';
        el('double_your_btc_bet_lose').style.display = 'none';
        el('double_your_btc_bet_hi_button').click();
        setTimeout(result, 500);
    }
    function result() {
        if (shown('double_your_btc_bet_win')) { stake = base; lost = 0; }
        else if (shown('double_your_btc_bet_lose')) {
            lost++;
            if (lost == 4) { stake = set; } else if (lost > 4) { stake = stake * 2; }
        }
        else { setTimeout(result, 500); return; }
        bet();
    }
    bet();
})();
